/*
 * Drives NewMainActivity through connect, refused consent, cancel, failure, disconnect, server and
 * mode selection, the drawer items, the traffic and time counters and the rate prompt. All of it
 * runs against the data in src/test/resources/mainscreen served by StandInServers. prepare stores
 * type-0 servers with automatic selection on and consent granted before each test. launchMain sets
 * the main field that the helpers read, and disconnect afterwards ends any connection left by a
 * test. The connected state is confirmed through the ConnectStatusActivity the screen opens, by
 * its "connected" extra.
 */
package com.proxy.free.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.proxy.free.ui.dialog.LoadingDialog;
import com.ss.unblock.secure.proxy.vpn.Host;
import com.ss.unblock.secure.proxy.vpn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowVpnService;

import app.ads.nativead.DataCenter;
import app.util.AppPreferences;
import standin.StandInServers;
import vpn.control.VpnManager;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

    /**
     * In this data the host is listed as United Kingdom, and connecting to it fails. The reserved
     * ".invalid" domain never resolves.
     */
    private static final String UNREACHABLE = "gb.unreachable.invalid";

    /**
     * Set by launchMain; every helper that reads views assumes it was called first.
     */
    private Activity main;

    @Before
    public void prepare() {
        System.setProperty("standin.data", "src/test/resources/mainscreen");
        StandInServers.start();
        ShadowVpnService.setPrepareResult(null);
        AppPreferences.INSTANCE.dismissPrivacyPolicy();
        AppPreferences.INSTANCE.setAutoSelect(true);
        DataCenter.instance.setServerType(0);
        // The refresh thread sets a one-element flag that the lambda can write, and Host.until
        // polls it for up to 20 seconds.
        boolean[] done = new boolean[1];
        new Thread(() -> {
            DataCenter.instance.refreshServers(true, 0);
            done[0] = true;
        }).start();
        assertTrue(Host.until(() -> done[0], 20000));
    }

    @After
    public void disconnect() {
        if (VpnManager.INSTANCE.isConnected()) {
            VpnManager.INSTANCE.disconnect();
            Host.until(() -> !VpnManager.INSTANCE.isConnected(), 10000);
        }
    }

    /**
     * With automatic selection off, the screen shows this stored host rather than the optimal
     * server.
     */
    private static void selectManually(String host) {
        AppPreferences.INSTANCE.setAutoSelect(false);
        AppPreferences.INSTANCE.setCurrentServerHost(host);
    }

    private void launchMain() {
        main = Host.launch(new Intent(Host.app(), NewMainActivity.class));
        // Lets 500 ms of queued work run so the server name is loaded before any assertion.
        Host.run(500);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
    }

    /**
     * The default passed to getBooleanExtra is the opposite of the wanted value, so a status
     * screen without the extra never matches.
     */
    private static boolean statusScreen(boolean connected) {
        return Host.top() instanceof ConnectStatusActivity
                && Host.top().getIntent().getBooleanExtra("connected", !connected) == connected;
    }

    /**
     * Leaves the top screen and asserts that the main screen is on top again.
     */
    private void back() {
        Host.top().onBackPressed();
        Host.run(100);
        assertEquals(main, Host.top());
    }

    /**
     * Connects with consent already granted, waits for the connected status screen and goes back
     * to the main screen.
     */
    private void connect() {
        tap(R.id.btn_connect);
        assertTrue(Host.until(() -> statusScreen(true), 10000));
        back();
    }

    @Test
    public void connectShowsTheConnectedScreenAfterConsent() {
        launchMain();
        assertEquals("United States", text(R.id.tv_server_location));
        ShadowVpnService.setPrepareResult(new Intent());
        tap(R.id.btn_connect);
        // Tapping connect shows a LoadingDialog and relabels the button at once, before consent is
        // answered.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        assertEquals("connecting...", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("Connecting…", text(R.id.btn_connect));
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        // The consent screen is started with request code 666, and the connect goes on only when
        // the result comes back under that code.
        assertEquals(666, consent.requestCode);
        ShadowVpnService.setPrepareResult(null);
        // Granting consent lets the connect finish. The dialog closes and the connected status
        // screen opens within 10 seconds.
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null);
        assertTrue(Host.until(() -> statusScreen(true), 10000));
        assertTrue(VpnManager.INSTANCE.isConnected());
        assertFalse(dialog.isShowing());
        back();
        assertEquals("connected", text(R.id.tv_status));
        assertEquals("Disconnect", text(R.id.btn_connect));
        // Traffic reads "0 B" right after connecting, and the location row stops accepting taps
        // while connected.
        assertEquals("0 B", text(R.id.tv_trx));
        assertFalse(main.findViewById(R.id.layout_locations).isClickable());
    }

    @Test
    public void refusingTheVpnConsentResetsTheScreen() {
        launchMain();
        ShadowVpnService.setPrepareResult(new Intent());
        tap(R.id.btn_connect);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        // A refused consent must start nothing, close the dialog and bring back an enabled Connect
        // button.
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertFalse(dialog.isShowing());
        assertEquals("Connect", text(R.id.btn_connect));
        assertTrue(main.findViewById(R.id.btn_connect).isEnabled());
    }

    @Test
    public void disconnectButtonResetsTheScreen() {
        launchMain();
        connect();
        tap(R.id.btn_connect);
        // The label changes at once, while the status screen appears only after the disconnect
        // completes.
        assertEquals("Disconnecting…", text(R.id.btn_connect));
        assertTrue(Host.until(() -> statusScreen(false), 10000));
        assertFalse(VpnManager.INSTANCE.isConnected());
        back();
        assertEquals("not connected", text(R.id.tv_status));
        assertEquals("Connect", text(R.id.btn_connect));
        // "- -" is the idle placeholder for both the traffic and time counters, and the location
        // row becomes tappable again.
        assertEquals("- -", text(R.id.tv_trx));
        assertEquals("- -", text(R.id.tv_time));
        assertTrue(main.findViewById(R.id.layout_locations).isClickable());
    }

    @Test
    public void cancellingTheConnectingDialogStopsTheConnect() {
        launchMain();
        tap(R.id.btn_connect);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling from the connecting dialog closes it. After 4 seconds of queued work nothing
        // may have connected or opened the status screen.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        Host.run(4000);
        assertFalse(VpnManager.INSTANCE.isConnected());
        assertFalse(statusScreen(true));
        assertEquals("not connected", text(R.id.tv_status));
        assertEquals("Connect", text(R.id.btn_connect));
    }

    @Test
    public void failedConnectShowsAToastAndResetsTheScreen() {
        selectManually(UNREACHABLE);
        launchMain();
        assertEquals("United Kingdom", text(R.id.tv_server_location));
        tap(R.id.btn_connect);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Connecting to the unreachable host fails. A toast appears, the dialog closes, and the
        // screen returns to idle with main still on top.
        assertTrue(Host.until(() -> ShadowToast.getLatestToast() != null, 10000));
        assertEquals("Super VPN: Connect failed, please try again!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals("Connect", text(R.id.btn_connect));
        assertTrue(main.findViewById(R.id.btn_connect).isEnabled());
        assertEquals("not connected", text(R.id.tv_status));
        assertEquals(main, Host.top());
        assertFalse(VpnManager.INSTANCE.isConnected());
    }

    @Test
    public void serverPickedInTheListIsShownAndKept() {
        launchMain();
        tap(R.id.layout_locations);
        Host.run(100);
        RecyclerView list = Host.top().findViewById(R.id.recycler_view);
        // This data has three type-0 servers; the row whose tv_name reads United Kingdom is
        // picked.
        assertTrue(Host.until(() -> list.getChildCount() == 3, 5000));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("United Kingdom".equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.performClick();
            }
        }
        Host.run(100);
        assertEquals(main, Host.top());
        assertEquals("United Kingdom", text(R.id.tv_server_location));
        assertFalse(AppPreferences.INSTANCE.isAutoSelect());
        // A pick from the list turns automatic selection off and stores that server's host.
        assertEquals(UNREACHABLE, AppPreferences.INSTANCE.getCurrentServerHost());
    }

    @Test
    public void leavingTheListWithoutAPickKeepsTheSelection() {
        selectManually(UNREACHABLE);
        launchMain();
        assertEquals("United Kingdom", text(R.id.tv_server_location));
        tap(R.id.layout_locations);
        // Backing out of the list without a pick keeps the manual selection and its location text.
        Host.run(500);
        Host.top().onBackPressed();
        Host.run(500);
        assertEquals(main, Host.top());
        assertEquals("United Kingdom", text(R.id.tv_server_location));
        assertFalse(AppPreferences.INSTANCE.isAutoSelect());
    }

    @Test
    public void modeSwitchesTheServerTypeAndSelectsAutomatically() {
        selectManually(UNREACHABLE);
        launchMain();
        assertEquals("Stable Mode", text(R.id.tv_mode));
        // Tapping mode shows a "loading..." dialog while the other type's servers are fetched, for
        // up to 20 seconds.
        tap(R.id.layout_mode);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("loading...", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertTrue(Host.until(() -> !dialog.isShowing(), 20000));
        Host.run(500);
        // Switching from stable (type 0) to quick (type 2) turns automatic selection back on. The
        // manual United Kingdom pick is replaced by type 2's optimal server, Germany.
        assertEquals("Quick Mode", text(R.id.tv_mode));
        assertEquals("Germany", text(R.id.tv_server_location));
        assertEquals(2, DataCenter.instance.getServerType());
        assertTrue(AppPreferences.INSTANCE.isAutoSelect());
        tap(R.id.layout_mode);
        assertTrue(Host.until(() -> !dialog.isShowing(), 20000));
        Host.run(500);
        assertEquals("Stable Mode", text(R.id.tv_mode));
        // Switching back to type 0 selects its optimal server, United States.
        assertEquals("United States", text(R.id.tv_server_location));
        assertEquals(0, DataCenter.instance.getServerType());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        launchMain();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("version: 1.0", ((TextView) nav.findViewById(R.id.tv_version)).getText().toString());
        // Each menu item and the asset page it must open, index for index.
        int[] pages = {R.id.nav_help, R.id.nav_terms_service, R.id.nav_privacy_policy};
        String[] assets = {"faq.html", "ts.html", "pp.html"};
        LifecycleRegistry lifecycle = (LifecycleRegistry) ((LifecycleOwner) main).getLifecycle();
        int observers = lifecycle.getObserverCount();
        for (int i = 0; i < pages.length; i++) {
            nav.getMenu().performIdentifierAction(pages[i], 0);
            Host.run(200);
            Activity browser = Host.top();
            assertTrue(browser instanceof WebBrowserActivity);
            assertEquals("file:///android_asset/" + assets[i], browser.getIntent().getStringExtra("url"));
            browser.finish();
            Host.run(200);
        }
        // Resuming main after each browser closes must not add lifecycle observers.
        assertEquals("no banner watch added per resume", observers, lifecycle.getObserverCount());
        // Feedback and contact each start a chooser wrapping a SENDTO intent with a mailto
        // address.
        for (int item : new int[]{R.id.nav_feedback, R.id.nav_contact}) {
            nav.getMenu().performIdentifierAction(item, 0);
            Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, email.getAction());
            assertEquals("mailto", email.getData().getScheme());
        }
        // Share starts a chooser wrapping a plain-text SEND of the store link for this package.
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(Host.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=" + Host.app().getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        // Rate opens the market link for this package directly, not through a chooser.
        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("market://details?id=" + Host.app().getPackageName(),
                shadowOf(Host.app()).getNextStartedActivity().getDataString());
        // checkActivities(true) makes starting an intent that no activity handles fail. The second
        // rate tap then shows a toast instead of opening anything.
        shadowOf(Host.app()).checkActivities(true);
        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("Please install the Google Play app first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trafficTotalEveryFiveSecondsAndTheTimerKeepsItsStart() {
        launchMain();
        // Received bytes read 1000 when the connection starts, and the traffic counter shows the
        // growth since then: 3000 - 1000 = 2000 B, shown as "2.00 kB".
        ShadowTrafficStats.setTotalRxBytes(1000);
        tap(R.id.btn_connect);
        assertTrue(Host.until(() -> statusScreen(true), 10000));
        ShadowTrafficStats.setTotalRxBytes(3000);
        Host.run(3000);
        back();
        // Three seconds in, the timer reads 00:03 although the main screen was covered. Traffic
        // still reads "0 B" because it refreshes only every five seconds.
        assertEquals("00:03", text(R.id.tv_time));
        assertEquals("0 B", text(R.id.tv_trx));
        Host.run(2000);
        // At five seconds the first refresh shows 2000 B as "2.00 kB".
        assertEquals("2.00 kB", text(R.id.tv_trx));
        ShadowTrafficStats.setTotalRxBytes(6000);
        Host.run(5000);
        // At ten seconds, 6000 - 1000 = 5000 B shows as "5.00 kB".
        assertEquals("5.00 kB", text(R.id.tv_trx));
    }

    @Test
    public void ratePromptOnTheNinthConnectionOnly() {
        // Sets the stored count to 7 when it starts lower, so the loop's connections are the 8th,
        // 9th and 10th.
        while (AppPreferences.INSTANCE.getConnectedCount() < 7) {
            AppPreferences.INSTANCE.incrementConnectedCount();
        }
        assertEquals(7, AppPreferences.INSTANCE.getConnectedCount());
        launchMain();
        for (int connection = 8; connection <= 10; connection++) {
            connect();
            Dialog latest = ShadowDialog.getLatestDialog();
            boolean prompt = latest instanceof AlertDialog && latest.isShowing();
            // Only the ninth connection may leave an AlertDialog showing.
            assertEquals("connection " + connection, connection == 9, prompt);
            // The prompt is left open. Tapping the button again disconnects, which the
            // not-connected status screen confirms.
            tap(R.id.btn_connect);
            assertTrue(Host.until(() -> statusScreen(false), 10000));
            back();
        }
    }
}
