/*
 * Shows the result screen after a connect or disconnect, chosen by the "connected" extra that
 * ConnectStatusLauncher sets. onCreate derives the ad place from that flag. It either shows banner
 * cards for that place in the ad container or preloads them, and it hands the interstitial list to
 * the matching shared observer. Between onStart and onStop the activity also receives event 69 and
 * shows matching banners as they arrive. Leaving by the toolbar or by back first tries to open
 * FullAdActivity for the same place.
 */
package com.proxy.free.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.github.chengang.library.TickView;
import com.proxy.base.model.AdData;
import com.proxy.free.ViewIds;
import com.proxy.free.ui.base.BaseActivity;
import com.ss.unblock.secure.proxy.vpn.R;
import app.ads.nativead.AdCenter;
import app.eventbus.EventBus;
import app.logger.activity.ActivityStack;
import app.server.viewmodel.ServerViewModel;
import app.util.AdCardHelper;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.HashMap;
import java.util.List;

public final class ConnectStatusActivity extends BaseActivity implements EventBus.EventListener {

    /**
     * Static entry point that other code uses to open this screen without holding an instance.
     */
    public static final ConnectStatusLauncher launcher = new ConnectStatusLauncher();

    public ConnectStatusActivity() {
        // The view model lookup is deferred until the first getVm call, which onCreate reaches
        // after super.onCreate; ViewModelProviders.of needs an activity already attached to its
        // application.
        vmDelegate = LazyKt.lazy(() -> ViewModelProviders.of(this).get(ServerViewModel.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_status);
        ((Toolbar) findCachedView(ViewIds.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same interstitial attempt as back, then finishes; if FullAdActivity was
                // started, it opens over this closing activity.
                navigateBack();
                finish();
            }
        });
        TickView tickView = (TickView) findCachedView(ViewIds.tick_view_accent);
        tickView.setChecked(true);
        // Defaults to false, so an intent without the extra is treated as a disconnect.
        connected = getIntent().getBooleanExtra("connected", false);
        if (connected) {
            getVm().observeBannerAds("connect").observe(this, new Observer<List<AdData>>() {
                @Override
                public void onChanged(List<AdData> value) {
                    FrameLayout container = (FrameLayout) findCachedView(ViewIds.layout_ad_container);
                    // Preload when no ad card could be shown
                    if (!AdCardHelper.INSTANCE.showAdCards(container, value)) {
                        AdCenter.INSTANCE.preload(value);
                    }
                }
            });
            getVm().observeInterstitialAds("connect").observe(this, ConnectAdsObserver.instance);
        } else {
            getVm().observeBannerAds("disconnect").observe(this, new Observer<List<AdData>>() {
                @Override
                public void onChanged(List<AdData> value) {
                    FrameLayout container = (FrameLayout) findCachedView(ViewIds.layout_ad_container);
                    // Preload when no ad card could be shown
                    if (!AdCardHelper.INSTANCE.showAdCards(container, value)) {
                        AdCenter.INSTANCE.preload(value);
                    }
                }
            });
            getVm().observeInterstitialAds("disconnect").observe(this, DisconnectAdsObserver.instance);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so ad events that arrive while the screen is hidden are
        // not shown; unregister must be passed the same code 69.
        EventBus.getInstance().register(this, 69);
    }

    @Override
    protected void onStop() {
        EventBus.getInstance().unregister(this, 69);
        super.onStop();
    }

    // Event 69 delivers AdData; banner ads for this screen are shown in the ad container
    @Override
    public void onEvent(int eventCode, Object eventData) {
        if (eventCode != 69) {
            return;
        }
        if (eventData == null) {
            return;
        }
        try {
            // Banners for either place are accepted, whichever place this screen was opened for;
            // the catch keeps a failure while showing a card from propagating to the caller of
            // onEvent.
            if (eventData instanceof AdData && ((AdData) eventData).isBanner()
                    && ("disconnect".equals(((AdData) eventData).getPlace())
                    || "connect".equals(((AdData) eventData).getPlace()))) {
                FrameLayout container = (FrameLayout) findCachedView(ViewIds.layout_ad_container);
                AdCardHelper.INSTANCE.showAdCard(container, (AdData) eventData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        navigateBack();
        super.onBackPressed();
    }

    private void navigateBack() {
        boolean shown;
        if (connected) {
            shown = FullAdActivity.launcher.showIfAvailable(this, "connect");
        } else {
            shown = FullAdActivity.launcher.showIfAvailable(this, "disconnect");
        }
        // The custom transition applies only when an interstitial was actually started; otherwise
        // the default back or finish animation stays.
        if (shown) {
            overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
        }
    }

    // Caches view lookups by id
    public View findCachedView(int id) {
        // The map is created on first use. A null lookup result is stored, but get then returns
        // null, so that id is looked up again on the next call.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    private boolean connected;

    private HashMap<Integer, View> viewCache;

    private final Lazy<ServerViewModel> vmDelegate;

    private ServerViewModel getVm() {
        return vmDelegate.getValue();
    }

    public static final class ConnectStatusLauncher {

        private ConnectStatusLauncher() {
        }

        public final void setConnected(boolean connected) {
            // Starts from whichever activity ActivityStack reports as current; if there is none,
            // the call does nothing.
            Activity activity = ActivityStack.companion.getInstance().getCurrentActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, ConnectStatusActivity.class);
                intent.putExtra("connected", connected);
                activity.startActivity(intent);
            }
        }
    }
}
