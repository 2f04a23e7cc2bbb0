/*
 * A no-argument Kotlin function object that refreshes the servers for DataCenter's current server
 * type, passing on the refresh flag given at construction, and then posts true to its LiveData.
 */
package app.server.viewmodel;

import androidx.lifecycle.MutableLiveData;

import app.ads.nativead.DataCenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RefreshServersAction extends Lambda implements Function0 {
    final MutableLiveData data;
    final boolean refresh;

    RefreshServersAction(boolean refresh, MutableLiveData mutableLiveData) {
        super(0);
        this.refresh = refresh;
        this.data = mutableLiveData;
    }

    @Override
    public Object invoke() {
        postResult();
        return Unit.INSTANCE;
    }

    public final void postResult() {
        DataCenter center = DataCenter.instance;
        // true is posted only after refreshServers returns, so observers learn that the call
        // finished, not what it changed.
        center.refreshServers(this.refresh, center.getServerType());
        this.data.postValue(true);
    }
}
