/*
 * Links the UI to the data layer. Lookups go straight to the DAOs of the Room singleton. Refresh
 * and selection work runs on new threads and reports back through a MutableLiveData made for each
 * call. Each async method returns its LiveData at once, and the action object posts the value
 * later, so callers must observe the instance returned by that call. The selected server type is
 * shared state held in DataCenter.instance and read by the background actions.
 */
package app.server.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.proxy.base.model.AdData;
import com.proxy.base.model.Server;
import com.proxy.base.room.Room;
import app.ads.nativead.DataCenter;

import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ServerViewModel extends AndroidViewModel {

    public ServerViewModel(Application application) {
        super(application);
        Intrinsics.checkParameterIsNotNull(application, "application");
    }

    public final LiveData<Boolean> autoSelectType() {
        MutableLiveData<Boolean> data = new MutableLiveData<>();
        // Kotlin's thread(start, isDaemon, contextClassLoader, name, priority, block) starts a
        // non-daemon thread at once with default name and loader; a priority of -1 leaves the
        // default priority in place.
        ThreadsKt.thread(true, false, null, null, -1, new SelectTypeAction(data));
        return data;
    }

    public final LiveData<Boolean> refreshConfig() {
        MutableLiveData<Boolean> data = new MutableLiveData<>();
        ThreadsKt.thread(true, false, null, null, -1, new RefreshConfigAction(data));
        return data;
    }

    /**
     * Synchronous lookup that runs the DAO query on the caller's thread and returns a single
     * Server, unlike the observe methods, which hand back LiveData.
     */
    public final Server findServer(int serverType) {
        return Room.Companion.getInstance().getServerDao().getOptimalServer(serverType);
    }

    public final Server findServerByHost(String host) {
        Intrinsics.checkParameterIsNotNull(host, "host");
        return Room.Companion.getInstance().getServerDao().getServerByHost(host);
    }

    public final List<AdData> getInterstitialAds(String place) {
        Intrinsics.checkParameterIsNotNull(place, "place");
        return Room.Companion.getInstance().getAdDao().queryAds("interstitial", place);
    }

    public final LiveData<Boolean> selectServer(Integer serverType) {
        MutableLiveData<Boolean> data = new MutableLiveData<>();
        // The type is stored before the thread starts, so the background action already sees it; a
        // null argument keeps whatever type DataCenter currently holds.
        if (serverType != null) {
            DataCenter.instance.setServerType(serverType);
        }
        ThreadsKt.thread(true, false, null, null, -1, new SelectServerAction(data));
        return data;
    }

    /**
     * Returns the DAO's LiveData directly and starts no thread of its own.
     */
    public final LiveData<Server> observeServer(int serverType) {
        return Room.Companion.getInstance().getServerDao().observeOptimalServer(serverType);
    }

    public final LiveData<List<AdData>> observeBannerAds(String place) {
        Intrinsics.checkParameterIsNotNull(place, "place");
        return Room.Companion.getInstance().getAdDao().observeAds("banner", place);
    }

    public final LiveData<List<Server>> observeServers(int serverType) {
        return Room.Companion.getInstance().getServerDao().observeServersByType(serverType);
    }

    public final LiveData<List<AdData>> observeInterstitialAds(String place) {
        Intrinsics.checkParameterIsNotNull(place, "place");
        return Room.Companion.getInstance().getAdDao().observeAds("interstitial", place);
    }

    /**
     * force is passed unchanged to RefreshServersAction, which decides what it means.
     */
    public final LiveData<Boolean> refreshServers(boolean force) {
        MutableLiveData<Boolean> data = new MutableLiveData<>();
        ThreadsKt.thread(true, false, null, null, -1, new RefreshServersAction(force, data));
        return data;
    }
}
