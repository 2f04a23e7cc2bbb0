package com.proxy.free.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.logger.Logger;
import app.eventbus.EventBus;
import vpn.control.VpnManager;
import app.ads.nativead.AdCenter;
import app.ads.nativead.DataCenter;
import app.traffic.TrafficListener;
import app.traffic.TrafficReporter;
import app.util.AdCardHelper;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.server.viewmodel.ServerViewModel;

import com.google.android.material.navigation.NavigationView;
import com.proxy.base.model.AdData;
import com.proxy.base.model.Server;
import com.proxy.free.VPNApplication;
import com.proxy.free.ViewIds;
import com.proxy.free.ui.base.BaseActivity;
import com.proxy.free.ui.dialog.LoadingDialog;
import com.ss.unblock.secure.proxy.vpn.R;

import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class NewMainActivity extends BaseActivity implements VpnManager.Listener, EventBus.EventListener {
    /**
     * Property metadata for the three lazy getters, in the order vm, connect dialog, mode dialog.
     * The getters index it by that order.
     */
    static final /* synthetic */ KProperty[] delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(NewMainActivity.class), "vm", "getVm()Lcom/proxy/base/ldvm/AppViewModel;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(NewMainActivity.class), "mConnectLoadingDialog", "getMConnectLoadingDialog()Lcom/proxy/free/ui/dialog/LoadingDialog;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(NewMainActivity.class), "mModeLoadingDialog", "getMModeLoadingDialog()Lcom/proxy/free/ui/dialog/LoadingDialog;"))};
    /**
     * Each of these is created on first access, so none of them touches the activity before
     * onCreate runs.
     */
    private final Lazy<ServerViewModel> vm = LazyKt.lazy(new VpnViewModelProvider());
    private final Lazy<LoadingDialog> mConnectLoadingDialog = LazyKt.lazy(new ConnectLoadingDialogProvider());
    private final Lazy<LoadingDialog> mModeLoadingDialog = LazyKt.lazy(new ModeLoadingDialogProvider());
    private Server selectedServer;
    private LiveData<Server> optimalServer;
    // The main banners watched since the last resume; each resume replaces the watch.
    private LiveData<List<AdData>> mainBanners;
    private boolean fullAdShown;
    private HashMap viewCache;

    /**
     * Counts each successful connection and offers the rating prompt only when the stored count
     * equals exactly 9. The count is incremented before the check, so this connection is included.
     */
    private final void showRateDialog() {
        AppPreferences.INSTANCE.incrementConnectedCount();
        if (AppPreferences.INSTANCE.getConnectedCount() == 9) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme).setTitle("Rate us");
            builder.setView(R.layout.dialog_rate);
            builder.setPositiveButton("Rate Now", (dialog, which) -> {
                dialog.dismiss();
                VPNApplication.companion.openRateOnStore();
            });
            builder.setNegativeButton("Later", DismissDialogListener.INSTANCE);
            builder.create().show();
        }
    }

    /**
     * Remembers the server that the connect and location buttons use. Null clears the location
     * label instead of leaving a stale name.
     */
    private final void showSelectedServer(Server server) {
        this.selectedServer = server;
        Logger.debug("ESA", "updateSelectServerView =" + server);
        if (server != null) {
            TextView textView = (TextView)findCachedView(ViewIds.tv_server_location);
            textView.setText(server.getCountry_name());
        } else {
            TextView textView2 = (TextView)findCachedView(ViewIds.tv_server_location);
            textView2.setText("");
        }
    }

    private final void showConnectFailed() {
        Toast.makeText(this, "Super VPN: Connect failed, please try again!", Toast.LENGTH_LONG).show();
    }

    private final LoadingDialog getConnectLoadingDialog() {
        Lazy lazy = this.mConnectLoadingDialog;
        KProperty property = delegatedProperties[1];
        return (LoadingDialog)lazy.getValue();
    }

    private final LoadingDialog getModeLoadingDialog() {
        Lazy lazy = this.mModeLoadingDialog;
        KProperty property = delegatedProperties[2];
        return (LoadingDialog)lazy.getValue();
    }

    // Each app package maps the server types to its own mode labels.
    private final String getModeLabel() {
        String packageName = getPackageName();
        if (packageName != null) {
            // Each case re-checks equals, so a different name with the same hash code falls
            // through to the "- -" default.
            switch (packageName.hashCode()) {
                case -449974271: {
                    if (!packageName.equals("com.unblock.proxy.freevpn")) {
                        break;
                    }
                    // Here type 1 is Stable and 2 is Quick. The other packages number them
                    // differently, so the same type can get opposite labels.
                    int serverType = DataCenter.instance.getServerType();
                    if (serverType != 1) {
                        // A type with no label here yields an empty string, not the "- -" used for
                        // an unknown package.
                        return serverType != 2 ? "" : "Quick Mode";
                    }
                    return "Stable Mode";
                }
                case 643111352: {
                    if (!packageName.equals("com.ss.unblock.secure.proxy.vpn")) {
                        break;
                    }
                    int serverType = DataCenter.instance.getServerType();
                    if (serverType != 0) {
                        return serverType != 2 ? "" : "Quick Mode";
                    }
                    return "Stable Mode";
                }
                case 944263947: {
                    if (!packageName.equals("free.vpn.proxy.unblock.svd")) {
                        break;
                    }
                    int serverType = DataCenter.instance.getServerType();
                    if (serverType != 0) {
                        return serverType != 1 ? "" : "Stable Mode";
                    }
                    return "Quick Mode";
                }
            }
        }
        // Reached for a null or unrecognised package name.
        return "- -";
    }

    private final ServerViewModel getVm() {
        Lazy lazy = this.vm;
        KProperty property = delegatedProperties[0];
        return (ServerViewModel)lazy.getValue();
    }

    private void setupNavigation() {
        // The version text is looked up through the navigation view rather than the activity.
        View findViewById = ((NavigationView)findCachedView(ViewIds.nav_view)).findViewById(R.id.tv_version);
        ((TextView)findViewById).setText("version: " + AppUtils.getVersionName());
        ((NavigationView)findCachedView(ViewIds.nav_view)).setNavigationItemSelectedListener(it -> {
            // Every branch returns true, so unknown item ids are also consumed.
            switch (it.getItemId()) {
                case R.id.nav_contact:
                case R.id.nav_feedback:
                    VPNApplication.companion.sendFeedbackEmail();
                    return true;
                case R.id.nav_help:
                    WebBrowserActivity.Companion.start("Help", "file:///android_asset/faq.html");
                    return true;
                case R.id.nav_privacy_policy:
                    WebBrowserActivity.Companion.start("Privacy policy", "file:///android_asset/pp.html");
                    return true;
                case R.id.nav_rate:
                    VPNApplication.companion.openRateOnStore();
                    return true;
                case R.id.nav_share:
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getPackageName());
                    intent.setType("text/plain");
                    startActivity(Intent.createChooser(intent, getResources().getText(R.string.share_this_app)));
                    return true;
                case R.id.nav_terms_service:
                    WebBrowserActivity.Companion.start("Terms of service", "file:///android_asset/ts.html");
                    return true;
            }
            return true;
        });
    }

    private final void setupClickListeners() {
        ((ImageView)findCachedView(ViewIds.iv_logo)).setOnClickListener(view -> {
            if (((DrawerLayout)findCachedView(ViewIds.drawer)).isDrawerOpen(3)) {
                ((DrawerLayout)findCachedView(ViewIds.drawer)).closeDrawer(3);
            } else {
                ((DrawerLayout)findCachedView(ViewIds.drawer)).openDrawer(3);
            }
        });
        ((TextView)findCachedView(ViewIds.btn_connect)).setOnClickListener(view -> {
            // Does nothing until a server has been chosen or auto-selected.
            Server server = selectedServer;
            if (server != null) {
                // Both branches disable the button to block repeat taps. Only onConnected,
                // onDisconnect or onFailed enable it again.
                if (VpnManager.INSTANCE.isConnected()) {
                    TextView textView = (TextView)findCachedView(ViewIds.btn_connect);
                    textView.setEnabled(false);
                    ((TextView)findCachedView(ViewIds.btn_connect)).setText(R.string.vpn_status_disconnecting);
                    VpnManager.INSTANCE.disconnect();
                } else {
                    getConnectLoadingDialog().showMessage("connecting...");
                    TextView textView2 = (TextView)findCachedView(ViewIds.btn_connect);
                    textView2.setEnabled(false);
                    ((TextView)findCachedView(ViewIds.btn_connect)).setText(R.string.vpn_status_connecting);
                    VpnManager.INSTANCE.connect(server);
                }
            }
        });
        ((LinearLayout)findCachedView(ViewIds.layout_locations)).setOnClickListener(view -> {
            Intent intent = new Intent(NewMainActivity.this, ServerListActivity.class);
            // The picker receives the current mode and selection. Request code 888 must match the
            // check in onActivityResult.
            intent.putExtra("auto", AppPreferences.INSTANCE.isAutoSelect());
            if (selectedServer != null) {
                intent.putExtra("server", selectedServer);
            }
            startActivityForResult(intent, 888);
        });
        ((LinearLayout)findCachedView(ViewIds.layout_mode)).setOnClickListener(view -> {
            // This dialog cannot be cancelled, so it stays up until the view model reports the
            // type change.
            getModeLoadingDialog().showMessage("loading...");
            getVm().autoSelectType().observe(this, (Observer<Boolean>) done -> {
                // Changing the mode always turns auto-select back on, which drops any manually
                // picked server.
                AppPreferences.INSTANCE.setAutoSelect(true);
                refreshSelectedServer();
                TextView textView = (TextView)findCachedView(ViewIds.tv_mode);
                textView.setText(getModeLabel());
                getModeLoadingDialog().dismiss();
            });
        });
        // Shows the saved or auto-picked server once the listeners are in place.
        refreshSelectedServer();
    }

    private final void observeAds() {
        // When the cards are displayed the list is preloaded silently; otherwise it goes through
        // the regular preload.
        if (mainBanners != null) {
            mainBanners.removeObservers(this);
        }
        mainBanners = getVm().observeBannerAds("main");
        mainBanners.observe(this, (Observer<List<AdData>>) (Observer<List<AdData>>) list -> {
            if (AdCardHelper.INSTANCE.showAdCards((LinearLayout)findCachedView(ViewIds.layout_ad_container), list)) {
                AdCenter.INSTANCE.preloadSilently(list);
            } else {
                AdCenter.INSTANCE.preload(list);
            }
        });
    }

    private void observeConnectEvents() {
        // Both connect placements are only preloaded here; nothing is displayed.
        getVm().observeInterstitialAds("connect").observe(this, ConnectAdObserver.INSTANCE);
        getVm().observeBannerAds("connect").observe(this, ConnectEventObserver.INSTANCE);
    }

    /**
     * Auto mode follows the view model's server for the current type. Manual mode looks up the
     * saved host once, and a missing host shows an empty label.
     */
    private void refreshSelectedServer() {
        if (optimalServer != null) {
            optimalServer.removeObservers(this);
            optimalServer = null;
        }
        if (AppPreferences.INSTANCE.isAutoSelect()) {
            optimalServer = getVm().observeServer(DataCenter.instance.getServerType());
            optimalServer.observe(this, (Observer<Server>) (Observer<Server>) server -> {
                showSelectedServer(server);
            });
            return;
        }
        String host = AppPreferences.INSTANCE.getCurrentServerHost();
        showSelectedServer(host != null ? getVm().findServerByHost(host) : null);
    }

    /**
     * Lookups are cached per id. A null result is stored too, but it reads as a miss and is
     * retried next time. Call this only after setContentView.
     */
    public View findCachedView(int n) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(n);
        if (view == null) {
            view = findViewById(n);
            this.viewCache.put(n, view);
        }
        return view;
    }

    /**
     * Only event 69 is registered in onCreate. Of those, only banner ads for the "main" place are
     * added to the card container.
     */
    @Override
    public void onEvent(int what, Object data) {
        try {
            if (what == 69 && data != null && data instanceof AdData && ((AdData)data).isBanner() && "main".equals(((AdData)data).getPlace())) {
                AdCardHelper.INSTANCE.showAdCard((LinearLayout)findCachedView(ViewIds.layout_ad_container), (AdData)data);
            }
        } catch (Exception exc) {
            // Errors while rendering a pushed card are printed and dropped so the event cannot
            // crash the activity.
            exc.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 888 pairs with the location picker; 666 reconnects with whatever server is currently
        // selected.
        if (requestCode == 888) {
            // -1 is Activity.RESULT_OK. A cancelled picker or missing data leaves the selection
            // unchanged.
            if (resultCode == -1 && intent != null) {
                // A result without the flag counts as auto mode.
                boolean isAuto = intent.getBooleanExtra("auto", true);
                AppPreferences.INSTANCE.setAutoSelect(isAuto);
                if (isAuto) {
                    this.selectedServer = getVm().findServer(DataCenter.instance.getServerType());
                } else {
                    Parcelable parcelable = intent.getParcelableExtra("server");
                    this.selectedServer = (parcelable instanceof Server ? (Server)parcelable : null);
                    Server server = this.selectedServer;
                    if (server != null) {
                        // The host is saved so refreshSelectedServer can find the manual server
                        // again.
                        AppPreferences.INSTANCE.setCurrentServerHost(server.getHost());
                    }
                }
                // Re-derives the shown server from preferences. In manual mode, an unreadable
                // parcel falls back to the previously saved host.
                refreshSelectedServer();
            }
        } else if (requestCode == 666) {
            Server server2 = this.selectedServer;
            if (resultCode == RESULT_OK && server2 != null) {
                VpnManager.INSTANCE.connect(server2);
            } else {
                onFailed();
            }
        }
    }

    @Override
    public void onConnected() {
        // Mode and location are locked while connected; the disconnect and failure paths unlock
        // them.
        LinearLayout linearLayout = (LinearLayout)findCachedView(ViewIds.layout_mode);
        linearLayout.setClickable(false);
        LinearLayout linearLayout2 = (LinearLayout)findCachedView(ViewIds.layout_locations);
        linearLayout2.setClickable(false);
        getConnectLoadingDialog().dismiss();
        TextView textView = (TextView)findCachedView(ViewIds.btn_connect);
        textView.setEnabled(true);
        ((TextView)findCachedView(ViewIds.btn_connect)).setText(R.string.vpn_status_disconnect);
        TextView textView2 = (TextView)findCachedView(ViewIds.tv_status);
        textView2.setText("connected");
        // The rating prompt counts completed connections, so it runs here and not on the tap.
        showRateDialog();
        TrafficReporter.INSTANCE.startReporting();
        // This is stored on the elapsedRealtime clock, the same one Chronometer uses, so onResume
        // can restore the timer base.
        AppPreferences.INSTANCE.setConnectionStartTime(SystemClock.elapsedRealtime());
        Chronometer chronometer = (Chronometer)findCachedView(ViewIds.tv_time);
        chronometer.setBase(SystemClock.elapsedRealtime());
        ((Chronometer)findCachedView(ViewIds.tv_time)).start();
        ConnectStatusActivity.launcher.setConnected(true);
        DataCenter dataCenter = DataCenter.instance;
        // Refreshes the server list for the current type once the tunnel is up.
        dataCenter.refreshServersAsync(dataCenter.getServerType());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records whether the start full-screen ad opened, so onResume can skip loading banners
        // behind it.
        this.fullAdShown = FullAdActivity.launcher.showIfAvailable(this, "start");
        // The layout must be set before setupClickListeners, because the listeners and cached
        // views need its views.
        setContentView(R.layout.activity_new_main);
        setupClickListeners();
        setupNavigation();
        // Every registration made here is undone in onDestroy.
        VpnManager.INSTANCE.setListener(this);
        EventBus.getInstance().register(this, new int[]{69});
        TrafficReporter.INSTANCE.setListener(new TrafficListener() {
            @Override
            public void onTrafficUpdated(String rx, String trx, String tx, String ttx) {
                // Only the trx value is shown; the other three values are ignored.
                TextView textView = (TextView)NewMainActivity.this.findCachedView(ViewIds.tv_trx);
                textView.setText(trx);
            }
        });
        observeConnectEvents();
    }

    @Override
    protected void onDestroy() {
        // Clears the singletons' references to this activity so they stop calling into it after
        // destruction.
        VpnManager.INSTANCE.clearListener();
        EventBus.getInstance().unregister(this, 69);
        TrafficReporter.INSTANCE.setListener(null);
        super.onDestroy();
    }

    /**
     * Resets the screen to idle, stops traffic reporting, and clears the saved start time and the
     * timer.
     */
    @Override
    public void onDisconnect() {
        TextView textView = (TextView)findCachedView(ViewIds.btn_connect);
        textView.setEnabled(true);
        ((TextView)findCachedView(ViewIds.btn_connect)).setText(R.string.vpn_status_connect);
        TrafficReporter.INSTANCE.stopReporting();
        TextView textView2 = (TextView)findCachedView(ViewIds.tv_trx);
        textView2.setText("- -");
        TextView textView3 = (TextView)findCachedView(ViewIds.tv_status);
        textView3.setText("not connected");
        AppPreferences.INSTANCE.clearConnectionStartTime();
        ((Chronometer)findCachedView(ViewIds.tv_time)).stop();
        Chronometer chronometer = (Chronometer)findCachedView(ViewIds.tv_time);
        chronometer.setText("- -");
        LinearLayout linearLayout = (LinearLayout)findCachedView(ViewIds.layout_mode);
        linearLayout.setClickable(true);
        LinearLayout linearLayout2 = (LinearLayout)findCachedView(ViewIds.layout_locations);
        linearLayout2.setClickable(true);
        ConnectStatusActivity.launcher.setConnected(false);
    }

    /**
     * Restores the idle screen after a failed connect, closing the connecting dialog and showing a
     * toast.
     */
    @Override
    public void onFailed() {
        getConnectLoadingDialog().dismiss();
        TextView textView = (TextView)findCachedView(ViewIds.btn_connect);
        textView.setEnabled(true);
        ((TextView)findCachedView(ViewIds.btn_connect)).setText(R.string.vpn_status_connect);
        showConnectFailed();
        TextView textView2 = (TextView)findCachedView(ViewIds.tv_status);
        textView2.setText("not connected");
        AppPreferences.INSTANCE.clearConnectionStartTime();
        ((Chronometer)findCachedView(ViewIds.tv_time)).stop();
        Chronometer chronometer = (Chronometer)findCachedView(ViewIds.tv_time);
        chronometer.setText("- -");
        LinearLayout linearLayout = (LinearLayout)findCachedView(ViewIds.layout_mode);
        linearLayout.setClickable(true);
        LinearLayout linearLayout2 = (LinearLayout)findCachedView(ViewIds.layout_locations);
        linearLayout2.setClickable(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent can show the start ad again, so the flag is set again here.
        this.fullAdShown = FullAdActivity.launcher.showIfAvailable(this, "start");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Banners are observed only if no full ad opened from onCreate or onNewIntent. The flag is
        // reset so later resumes observe them.
        if (!this.fullAdShown) {
            observeAds();
        }
        this.fullAdShown = false;
        // Rebuilds the button, timer and lock state from the VPN state, which may have changed
        // while paused.
        if (VpnManager.INSTANCE.isConnected()) {
            ((TextView)findCachedView(ViewIds.btn_connect)).setText(R.string.vpn_status_disconnect);
            ((Chronometer)findCachedView(ViewIds.tv_time)).stop();
            Chronometer chronometer = (Chronometer)findCachedView(ViewIds.tv_time);
            // Using the saved start time makes the timer count the whole session instead of
            // restarting on every resume.
            chronometer.setBase(AppPreferences.INSTANCE.getConnectionStartTime());
            ((Chronometer)findCachedView(ViewIds.tv_time)).start();
            TextView textView = (TextView)findCachedView(ViewIds.tv_status);
            textView.setText("connected");
            LinearLayout linearLayout = (LinearLayout)findCachedView(ViewIds.layout_mode);
            linearLayout.setClickable(false);
            LinearLayout linearLayout2 = (LinearLayout)findCachedView(ViewIds.layout_locations);
            linearLayout2.setClickable(false);
        } else {
            ((TextView)findCachedView(ViewIds.btn_connect)).setText(R.string.vpn_status_connect);
            TextView textView2 = (TextView)findCachedView(ViewIds.tv_status);
            textView2.setText("not connected");
            LinearLayout linearLayout3 = (LinearLayout)findCachedView(ViewIds.layout_mode);
            linearLayout3.setClickable(true);
            LinearLayout linearLayout4 = (LinearLayout)findCachedView(ViewIds.layout_locations);
            linearLayout4.setClickable(true);
        }
        TextView textView3 = (TextView)findCachedView(ViewIds.tv_mode);
        textView3.setText(getModeLabel());
    }

    // Nested classes
    private final class VpnViewModelProvider extends Lambda<ServerViewModel> implements Function0<ServerViewModel> {
        VpnViewModelProvider() {
            super(0);
        }

        @Override
        public final ServerViewModel invoke() {
            // Scoped to this activity, so the same view model survives configuration changes.
            return ViewModelProviders.of(NewMainActivity.this).get(ServerViewModel.class);
        }
    }

    private final class ConnectLoadingDialogProvider extends Lambda<LoadingDialog> implements Function0<LoadingDialog> {
        ConnectLoadingDialogProvider() {
            super(0);
        }

        @Override
        public final LoadingDialog invoke() {
            LoadingDialog loadingDialog = new LoadingDialog(NewMainActivity.this);
            // Cancelling this dialog disconnects, which ends a connect still in progress.
            loadingDialog.setOnCancelListener(CancelConnectListener.INSTANCE);
            return loadingDialog;
        }
    }

    private final class ModeLoadingDialogProvider extends Lambda<LoadingDialog> implements Function0<LoadingDialog> {
        ModeLoadingDialogProvider() {
            super(0);
        }

        @Override
        public final LoadingDialog invoke() {
            LoadingDialog loadingDialog = new LoadingDialog(NewMainActivity.this);
            // Neither back nor a cancel button can close it; only the mode observer dismisses it.
            loadingDialog.setCancelable(false);
            loadingDialog.hideCancelButton();
            return loadingDialog;
        }
    }
}
