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

    public static LiveData connect$default(ServerViewModel serverViewModel, boolean z, int i, Object obj) {
        if ((i & 1) != 0) {
            z = false;
        }
        return serverViewModel.connect(z);
    }

    public final LiveData<Boolean> autoSelectType() {
        MutableLiveData<Boolean> data = new MutableLiveData<>();
        ThreadsKt.thread(true, false, null, null, -1, new SelectTypeAction(data));
        return data;
    }

    public final LiveData<Boolean> disconnect() {
        MutableLiveData<Boolean> data = new MutableLiveData<>();
        ThreadsKt.thread(true, false, null, null, -1, new StopAction(data));
        return data;
    }

    public final Server findServer(int i) {
        return Room.Companion.getInstance().getServerDao().getServerById(i);
    }

    public final Server findServerByHost(String str) {
        Intrinsics.checkParameterIsNotNull(str, "host");
        return Room.Companion.getInstance().getServerDao().getServerByHost(str);
    }

    public final List<AdData> getInterstitialAds(String str) {
        Intrinsics.checkParameterIsNotNull(str, "place");
        return Room.Companion.getInstance().getAdDao().queryAds("interstitial", str);
    }

    public final LiveData<Boolean> selectServer(Integer serverType) {
        MutableLiveData<Boolean> data = new MutableLiveData<>();
        if (serverType != null) {
            DataCenter.instance.setServerType(serverType.intValue());
        }
        ThreadsKt.thread(true, false, null, null, -1, new EnableAction(data));
        return data;
    }

    public final LiveData<Server> observeServer(int i) {
        return Room.Companion.getInstance().getServerDao().observeServerById(i);
    }

    public final LiveData<List<AdData>> observeBannerAds(String str) {
        Intrinsics.checkParameterIsNotNull(str, "place");
        return Room.Companion.getInstance().getAdDao().observeAds("banner", str);
    }

    public final LiveData<List<Server>> observeServers(int i) {
        return Room.Companion.getInstance().getServerDao().observeServersByType(i);
    }

    public final LiveData<List<AdData>> observeInterstitialAds(String str) {
        Intrinsics.checkParameterIsNotNull(str, "place");
        return Room.Companion.getInstance().getAdDao().observeAds("interstitial", str);
    }

    public final LiveData<Boolean> connect(boolean z) {
        MutableLiveData<Boolean> data = new MutableLiveData<>();
        ThreadsKt.thread(true, false, null, null, -1, new StartAction(z, data));
        return data;
    }
}
