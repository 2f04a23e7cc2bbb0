/*
 * Same path as RefreshServersAction, but it always passes true to refreshServers for the current
 * server type and then posts true once that call returns.
 */
package app.server.viewmodel;

import androidx.lifecycle.MutableLiveData;

import app.ads.nativead.DataCenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SelectServerAction extends Lambda implements Function0 {
    final MutableLiveData data;

    SelectServerAction(MutableLiveData mutableLiveData) {
        super(0);
        this.data = mutableLiveData;
    }

    @Override
    public Object invoke() {
        postResult();
        return Unit.INSTANCE;
    }

    public final void postResult() {
        DataCenter center = DataCenter.instance;
        center.refreshServers(true, center.getServerType());
        this.data.postValue(true);
    }
}
