/*
 * A no-argument Kotlin function object: invoking it calls refreshConfig(false) on
 * DataCenter.instance and posts that call's return value to the LiveData given at construction.
 */
package app.server.viewmodel;

import androidx.lifecycle.MutableLiveData;

import app.ads.nativead.DataCenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RefreshConfigAction extends Lambda implements Function0 {
    final MutableLiveData data;

    RefreshConfigAction(MutableLiveData mutableLiveData) {
        super(0);
        this.data = mutableLiveData;
    }

    @Override
    public Object invoke() {
        postResult();
        return Unit.INSTANCE;
    }

    public final void postResult() {
        // postValue works from any thread, and observers get the value later on the main thread.
        this.data.postValue(DataCenter.instance.refreshConfig(false));
    }
}
