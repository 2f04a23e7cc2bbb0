/*
 * Main VPN screen: it keeps one selected server, starts or stops the tunnel through VpnManager,
 * and redraws the button, status, timer and traffic views when VpnManager calls onConnected,
 * onDisconnect or onFailed. The selection comes either from an auto-select LiveData for the
 * current server type or from the stored host, and the server picker returns a new one through
 * onActivityResult. onCreate must set the layout before wiring views, and it registers the VPN,
 * event bus and traffic listeners that onDestroy clears. The view model and both loading dialogs
 * are built lazily on first use, and every view lookup goes through findCachedView.
 */
package com.proxy.free.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;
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

public final class NewMainActivity extends BaseActivity implements VpnManager.Listener, EventBus.EventListener {
    /**
     * Lazy defers the ViewModelProviders lookup until getVm() first runs, which is after the
     * activity has been created.
     */
    private final Lazy<ServerViewModel> vm = LazyKt.lazy(new VpnViewModelProvider());
    /**
     * The connect dialog can be cancelled, and cancelling it disconnects; the mode dialog cannot
     * (see the providers at the bottom).
     */
    private final Lazy<LoadingDialog> mConnectLoadingDialog = LazyKt.lazy(new ConnectLoadingDialogProvider());
    private final Lazy<LoadingDialog> mModeLoadingDialog = LazyKt.lazy(new ModeLoadingDialogProvider());
    /**
     * The server the connect button acts on; while it is null, tapping connect does nothing.
     */
    private Server selectedServer;
    /**
     * The current auto-select watch; refreshSelectedServer removes its observers before replacing
     * it, so only one source updates the selection.
     */
    private LiveData<Server> optimalServer;
    // The main banners watched since the last resume; each resume replaces the watch.
    private LiveData<List<AdData>> mainBanners;
    /**
     * Set when onCreate or onNewIntent showed a full-screen ad; the next onResume then skips
     * observeAds once and clears the flag.
     */
    private boolean fullAdShown;
    /**
     * Filled lazily by findCachedView, keyed by view id.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Called on every successful connection, so the counter rises each time; the dialog appears
     * only when it reaches exactly 9, e.g. going 8→9 shows it and 9→10 does not.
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
     * Besides showing the country, this is the only place the auto-select observer and
     * refreshSelectedServer write selectedServer.
     */
    private final void showSelectedServer(Server server) {
        this.selectedServer = server;
        Logger.debug("ESA", "updateSelectServerView =" + server);
        if (server != null) {
            ((TextView)findCachedView(ViewIds.tv_server_location)).setText(server.getCountry_name());
        } else {
            ((TextView)findCachedView(ViewIds.tv_server_location)).setText("");
        }
    }

    private final void showConnectFailed() {
        Toast.makeText(this, "Super VPN: Connect failed, please try again!", Toast.LENGTH_LONG).show();
    }

    /**
     * The first call builds the dialog through ConnectLoadingDialogProvider; later calls return
     * that same instance.
     */
    private final LoadingDialog getConnectLoadingDialog() {
        return this.mConnectLoadingDialog.getValue();
    }

    private final LoadingDialog getModeLoadingDialog() {
        return this.mModeLoadingDialog.getValue();
    }

    // Each app package maps the server types to its own mode labels.
    private final String getModeLabel() {
        String packageName = getPackageName();
        if (packageName != null) {
            // Example: under the second package, TYPE_OP gives "Stable Mode", TYPE_WG gives "Quick
            // Mode" and any other type gives an empty string; a package not listed here gives "-
            // -".
            switch (packageName) {
                case "com.unblock.proxy.freevpn": {
                    int serverType = DataCenter.instance.getServerType();
                    if (serverType != Server.TYPE_IK) {
                        return serverType != Server.TYPE_WG ? "" : "Quick Mode";
                    }
                    return "Stable Mode";
                }
                case "com.ss.unblock.secure.proxy.vpn": {
                    int serverType = DataCenter.instance.getServerType();
                    if (serverType != Server.TYPE_OP) {
                        return serverType != Server.TYPE_WG ? "" : "Quick Mode";
                    }
                    return "Stable Mode";
                }
                // This package labels TYPE_OP as the quick mode and TYPE_IK as the stable one,
                // unlike the second case, where TYPE_OP is stable.
                case "free.vpn.proxy.unblock.svd": {
                    int serverType = DataCenter.instance.getServerType();
                    if (serverType != Server.TYPE_OP) {
                        return serverType != Server.TYPE_IK ? "" : "Stable Mode";
                    }
                    return "Quick Mode";
                }
            }
        }
        return "- -";
    }

    private final ServerViewModel getVm() {
        return this.vm.getValue();
    }

    /**
     * Fills the drawer's version label and handles menu taps; the listener returns true for every
     * item, unknown ids included.
     */
    private void setupNavigation() {
        ((TextView)findCachedView(ViewIds.nav_view).findViewById(R.id.tv_version)).setText("version: " + AppUtils.getVersionName());
        ((NavigationView)findCachedView(ViewIds.nav_view)).setNavigationItemSelectedListener(it -> {
            switch (it.getItemId()) {
                // Contact and feedback fall through to the same feedback email.
                case R.id.nav_contact:
                case R.id.nav_feedback:
                    VPNApplication.companion.sendFeedbackEmail();
                    return true;
                case R.id.nav_help:
                    WebBrowserActivity.launcher.start("Help", "file:///android_asset/faq.html");
                    return true;
                case R.id.nav_privacy_policy:
                    WebBrowserActivity.launcher.start("Privacy policy", "file:///android_asset/pp.html");
                    return true;
                case R.id.nav_rate:
                    VPNApplication.companion.openRateOnStore();
                    return true;
                case R.id.nav_share:
                    // Share sends a plain-text store link for this package through a system
                    // chooser.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getPackageName());
                    intent.setType("text/plain");
                    startActivity(Intent.createChooser(intent, getResources().getText(R.string.share_this_app)));
                    return true;
                case R.id.nav_terms_service:
                    WebBrowserActivity.launcher.start("Terms of service", "file:///android_asset/ts.html");
                    return true;
            }
            return true;
        });
    }

    /**
     * Looks views up, so it has to run after setContentView; it ends by showing the current
     * selection.
     */
    private final void setupClickListeners() {
        ((ImageView)findCachedView(ViewIds.iv_logo)).setOnClickListener(view -> {
            if (((DrawerLayout)findCachedView(ViewIds.drawer)).isDrawerOpen(Gravity.LEFT)) {
                ((DrawerLayout)findCachedView(ViewIds.drawer)).closeDrawer(Gravity.LEFT);
            } else {
                ((DrawerLayout)findCachedView(ViewIds.drawer)).openDrawer(Gravity.LEFT);
            }
        });
        ((TextView)findCachedView(ViewIds.btn_connect)).setOnClickListener(view -> {
            // With no selected server the tap is ignored.
            Server server = selectedServer;
            if (server != null) {
                if (VpnManager.INSTANCE.isConnected()) {
                    // The button stays disabled until onConnected, onDisconnect or onFailed
                    // enables it again, so a second tap cannot start another request.
                    findCachedView(ViewIds.btn_connect).setEnabled(false);
                    ((TextView)findCachedView(ViewIds.btn_connect)).setText(R.string.vpn_status_disconnecting);
                    VpnManager.INSTANCE.disconnect();
                } else {
                    // If the user cancels this dialog, CancelConnectListener disconnects.
                    getConnectLoadingDialog().showMessage("connecting...");
                    findCachedView(ViewIds.btn_connect).setEnabled(false);
                    ((TextView)findCachedView(ViewIds.btn_connect)).setText(R.string.vpn_status_connecting);
                    VpnManager.INSTANCE.connect(server);
                }
            }
        });
        ((LinearLayout)findCachedView(ViewIds.layout_locations)).setOnClickListener(view -> {
            // Passes the auto flag and the current server to the picker; its answer comes back in
            // onActivityResult under request code 888.
            Intent intent = new Intent(NewMainActivity.this, ServerListActivity.class);
            intent.putExtra("auto", AppPreferences.INSTANCE.isAutoSelect());
            if (selectedServer != null) {
                intent.putExtra("server", selectedServer);
            }
            startActivityForResult(intent, 888);
        });
        ((LinearLayout)findCachedView(ViewIds.layout_mode)).setOnClickListener(view -> {
            // The mode dialog cannot be cancelled, so it stays until the LiveData from
            // autoSelectType emits; then auto-select is switched on, the selection is reloaded and
            // the mode label is redrawn.
            getModeLoadingDialog().showMessage("loading...");
            getVm().autoSelectType().observe(this, done -> {
                AppPreferences.INSTANCE.setAutoSelect(true);
                refreshSelectedServer();
                ((TextView)findCachedView(ViewIds.tv_mode)).setText(getModeLabel());
                getModeLoadingDialog().dismiss();
            });
        });
        refreshSelectedServer();
    }

    /**
     * Removes the observers on the previous banner LiveData first, so repeated resumes do not
     * stack several observers.
     */
    private final void observeAds() {
        if (mainBanners != null) {
            mainBanners.removeObservers(this);
        }
        mainBanners = getVm().observeBannerAds("main");
        mainBanners.observe(this, list -> {
            // When showAdCards returns true the list is only preloaded silently; otherwise
            // AdCenter.preload is used.
            if (AdCardHelper.INSTANCE.showAdCards((LinearLayout)findCachedView(ViewIds.layout_ad_container), list)) {
                AdCenter.INSTANCE.preloadSilently(list);
            } else {
                AdCenter.INSTANCE.preload(list);
            }
        });
    }

    /**
     * Both observers only preload silently; they are attached once from onCreate and live as long
     * as the activity.
     */
    private void observeConnectEvents() {
        getVm().observeInterstitialAds("connect").observe(this, ConnectAdObserver.INSTANCE);
        getVm().observeBannerAds("connect").observe(this, ConnectEventObserver.INSTANCE);
    }

    /**
     * In auto mode each emission of the optimal server for the current type becomes the selection;
     * in manual mode the stored host is looked up, and with no stored host the selection is
     * cleared to null.
     */
    private void refreshSelectedServer() {
        if (optimalServer != null) {
            optimalServer.removeObservers(this);
            optimalServer = null;
        }
        if (AppPreferences.INSTANCE.isAutoSelect()) {
            optimalServer = getVm().observeServer(DataCenter.instance.getServerType());
            optimalServer.observe(this, server -> {
                showSelectedServer(server);
            });
            return;
        }
        String host = AppPreferences.INSTANCE.getCurrentServerHost();
        showSelectedServer(host != null ? getVm().findServerByHost(host) : null);
    }

    /**
     * Looks each id up once and reuses the view; a null result is stored too, but since get then
     * returns null the next call searches again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Only code 69 is registered in onCreate; the banner and "main" place checks filter what
     * reaches the ad container.
     */
    @Override
    public void onEvent(int what, Object data) {
        try {
            if (what == 69 && data != null && data instanceof AdData && ((AdData)data).isBanner() && "main".equals(((AdData)data).getPlace())) {
                AdCardHelper.INSTANCE.showAdCard((LinearLayout)findCachedView(ViewIds.layout_ad_container), (AdData)data);
            }
        } catch (Exception exc) {
            // Exceptions are printed and not rethrown to the event bus.
            exc.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 888 is the one used by the locations click.
        if (requestCode == 888) {
            // A cancelled picker or missing data leaves the selection unchanged.
            if (resultCode == RESULT_OK && intent != null) {
                // A missing "auto" extra counts as auto-select.
                boolean isAuto = intent.getBooleanExtra("auto", true);
                AppPreferences.INSTANCE.setAutoSelect(isAuto);
                if (isAuto) {
                    // This value is short-lived: refreshSelectedServer below sets the selection
                    // again through the optimal-server watch.
                    this.selectedServer = getVm().findServer(DataCenter.instance.getServerType());
                } else {
                    Parcelable parcelable = intent.getParcelableExtra("server");
                    // If no Server comes back, the stored host is left as it was, so
                    // refreshSelectedServer reselects the server for the previously stored host.
                    this.selectedServer = parcelable instanceof Server ? (Server)parcelable : null;
                    if (this.selectedServer != null) {
                        AppPreferences.INSTANCE.setCurrentServerHost(this.selectedServer.getHost());
                    }
                }
                refreshSelectedServer();
            }
        } else if (requestCode == 666) {
            // Request 666 connects only when the result is OK and a server is selected; anything
            // else resets the screen through onFailed.
            if (resultCode == RESULT_OK && this.selectedServer != null) {
                VpnManager.INSTANCE.connect(this.selectedServer);
            } else {
                onFailed();
            }
        }
    }

    @Override
    public void onConnected() {
        // Location and mode are locked while connected; onDisconnect and onFailed unlock them.
        findCachedView(ViewIds.layout_mode).setClickable(false);
        findCachedView(ViewIds.layout_locations).setClickable(false);
        getConnectLoadingDialog().dismiss();
        findCachedView(ViewIds.btn_connect).setEnabled(true);
        ((TextView)findCachedView(ViewIds.btn_connect)).setText(R.string.vpn_status_disconnect);
        ((TextView)findCachedView(ViewIds.tv_status)).setText("connected");
        showRateDialog();
        TrafficReporter.INSTANCE.startReporting();
        // The start time is saved so that onResume can set the chronometer base back to it.
        AppPreferences.INSTANCE.setConnectionStartTime(SystemClock.elapsedRealtime());
        ((Chronometer)findCachedView(ViewIds.tv_time)).setBase(SystemClock.elapsedRealtime());
        ((Chronometer)findCachedView(ViewIds.tv_time)).start();
        ConnectStatusActivity.launcher.setConnected(true);
        // Refreshes the server list for the current type once a connection is up.
        DataCenter.instance.refreshServersAsync(DataCenter.instance.getServerType());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result decides whether the first onResume observes the banners (see fullAdShown).
        this.fullAdShown = FullAdActivity.launcher.showIfAvailable(this, "start");
        setContentView(R.layout.activity_new_main);
        setupClickListeners();
        setupNavigation();
        // These three registrations are undone in onDestroy.
        VpnManager.INSTANCE.setListener(this);
        EventBus.getInstance().register(this, 69);
        TrafficReporter.INSTANCE.setListener(new TrafficListener() {
            @Override
            public void onTrafficUpdated(String rxSpeed, String totalRx, String txSpeed, String totalTx) {
                // Only the received total is shown; the other three values are ignored.
                ((TextView)findCachedView(ViewIds.tv_trx)).setText(totalRx);
            }
        });
        // The connect-place ad observers are attached only here, once for the activity's life.
        observeConnectEvents();
    }

    @Override
    protected void onDestroy() {
        // Clears what onCreate registered before the activity goes away.
        VpnManager.INSTANCE.clearListener();
        EventBus.getInstance().unregister(this, 69);
        TrafficReporter.INSTANCE.setListener(null);
        super.onDestroy();
    }

    @Override
    public void onDisconnect() {
        findCachedView(ViewIds.btn_connect).setEnabled(true);
        ((TextView)findCachedView(ViewIds.btn_connect)).setText(R.string.vpn_status_connect);
        // Stops traffic updates and replaces the timer and traffic text with "- -" placeholders.
        TrafficReporter.INSTANCE.stopReporting();
        ((TextView)findCachedView(ViewIds.tv_trx)).setText("- -");
        ((TextView)findCachedView(ViewIds.tv_status)).setText("not connected");
        AppPreferences.INSTANCE.clearConnectionStartTime();
        ((Chronometer)findCachedView(ViewIds.tv_time)).stop();
        ((Chronometer)findCachedView(ViewIds.tv_time)).setText("- -");
        findCachedView(ViewIds.layout_mode).setClickable(true);
        findCachedView(ViewIds.layout_locations).setClickable(true);
        // Keeps ConnectStatusActivity's connected flag in step with the tunnel, matching
        // onConnected.
        ConnectStatusActivity.launcher.setConnected(false);
    }

    @Override
    public void onFailed() {
        // Resets the screen like onDisconnect, but also closes the connect dialog and shows the
        // failure toast; request 666 failures come here too.
        getConnectLoadingDialog().dismiss();
        findCachedView(ViewIds.btn_connect).setEnabled(true);
        ((TextView)findCachedView(ViewIds.btn_connect)).setText(R.string.vpn_status_connect);
        showConnectFailed();
        ((TextView)findCachedView(ViewIds.tv_status)).setText("not connected");
        AppPreferences.INSTANCE.clearConnectionStartTime();
        ((Chronometer)findCachedView(ViewIds.tv_time)).stop();
        ((Chronometer)findCachedView(ViewIds.tv_time)).setText("- -");
        findCachedView(ViewIds.layout_mode).setClickable(true);
        findCachedView(ViewIds.layout_locations).setClickable(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent can show the start ad again; if so, the following onResume skips
        // observeAds.
        this.fullAdShown = FullAdActivity.launcher.showIfAvailable(this, "start");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the banner refresh only for the resume right after a full-screen ad, and clears
        // the flag so later resumes refresh.
        if (!this.fullAdShown) {
            observeAds();
        }
        this.fullAdShown = false;
        // Rebuilds the connection UI from VpnManager on every resume; with a start time saved at
        // 10,000 ms and a resume at 70,000 ms, the restored base makes the chronometer show 01:00
        // instead of restarting at zero.
        if (VpnManager.INSTANCE.isConnected()) {
            ((TextView)findCachedView(ViewIds.btn_connect)).setText(R.string.vpn_status_disconnect);
            ((Chronometer)findCachedView(ViewIds.tv_time)).stop();
            ((Chronometer)findCachedView(ViewIds.tv_time)).setBase(AppPreferences.INSTANCE.getConnectionStartTime());
            ((Chronometer)findCachedView(ViewIds.tv_time)).start();
            ((TextView)findCachedView(ViewIds.tv_status)).setText("connected");
            findCachedView(ViewIds.layout_mode).setClickable(false);
            findCachedView(ViewIds.layout_locations).setClickable(false);
        } else {
            ((TextView)findCachedView(ViewIds.btn_connect)).setText(R.string.vpn_status_connect);
            ((TextView)findCachedView(ViewIds.tv_status)).setText("not connected");
            findCachedView(ViewIds.layout_mode).setClickable(true);
            findCachedView(ViewIds.layout_locations).setClickable(true);
        }
        ((TextView)findCachedView(ViewIds.tv_mode)).setText(getModeLabel());
    }

    // Nested classes
    private final class VpnViewModelProvider extends Lambda<ServerViewModel> implements Function0<ServerViewModel> {
        VpnViewModelProvider() {
            // Kotlin's Lambda takes the function's arity; 0 matches Function0.
            super(0);
        }

        @Override
        public final ServerViewModel invoke() {
            // ViewModelProviders returns the instance scoped to this activity, so repeated lookups
            // give the same view model.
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
            // Cancelling the connect dialog disconnects through VpnManager.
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
            // With cancelling off and the cancel button hidden, only the dismiss in the mode-click
            // observer closes this dialog.
            loadingDialog.setCancelable(false);
            loadingDialog.hideCancelButton();
            return loadingDialog;
        }
    }
}
