/*
 * Background job that moves the shared DataCenter to a different server type, reloads its server
 * list for that type and reports completion through a LiveData. ServerViewModel.autoSelectType
 * builds it with a fresh MutableLiveData and runs it on a new thread, which calls invoke, which
 * calls postResult.
 */
package app.server.viewmodel;

import androidx.lifecycle.MutableLiveData;

import app.logger.Logger;
import vpn.control.ServerTypes;
import app.ads.nativead.DataCenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SelectTypeAction extends Lambda implements Function0 {
    final MutableLiveData data;

    SelectTypeAction(MutableLiveData mutableLiveData) {
        super(0);
        this.data = mutableLiveData;
    }

    @Override
    public Object invoke() {
        postResult();
        return Unit.INSTANCE;
    }

    // Switches to the first server type that differs from the current one.
    public final void postResult() {
        // If every code equals the current type, or the array is empty, the loop ends without
        // posting, so observers of the LiveData never get a value.
        for (int type : ServerTypes.codes) {
            if (type != DataCenter.instance.getServerType()) {
                DataCenter.instance.setServerType(type);
                Logger.debug("DataCenter", "selected server type=" + type);
                DataCenter.instance.refreshServers(false, type);
                // postValue rather than setValue because this runs on a background thread, not the
                // main thread.
                this.data.postValue(true);
                return;
            }
        }
    }
}
