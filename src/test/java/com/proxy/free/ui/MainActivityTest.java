/*
 * Runs MainActivity end to end against StandInServers. The tests cover server list selection, VPN
 * consent and connect, the network-check and my-IP dialogs, disconnect confirmation, switching
 * server types with the quick and stable buttons, the failure tips and the rate prompt. Each test
 * starts from open, which stores one type's servers in Room with automatic selection on and
 * consent already granted, then waits until a server name is shown. Dialog contents are compared
 * as the "|"-joined text of every visible TextView in layout order.
 */
package com.proxy.free.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.android.material.navigation.NavigationView;
import com.proxy.base.model.AdData;
import com.proxy.base.room.Room;
import com.ss.unblock.secure.proxy.vpn.Host;
import com.ss.unblock.secure.proxy.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.util.List;

import app.ads.nativead.AdCenter;
import app.ads.nativead.DataCenter;
import app.util.AppPreferences;
import standin.StandInServers;
import vpn.control.VpnManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setPrepareResult(null) makes VpnService.prepare report consent as already given, so
     * connecting opens no consent screen. A test that wants the consent flow sets an Intent
     * afterwards.
     */
    private static Activity open(int type) throws Exception {
        System.clearProperty("standin.data");
        StandInServers.start();
        ShadowVpnService.setPrepareResult(null);
        DataCenter.instance.setServerType(type);
        AppPreferences.INSTANCE.setAutoSelect(true);
        // Joined before launch so the servers of this type are in Room when the screen picks one.
        Thread refresh = new Thread(() -> DataCenter.instance.refreshServers(true, type));
        refresh.start();
        refresh.join();
        Activity main = Host.launch(new Intent(Host.app(), MainActivity.class));
        // An empty tv_name means no server was chosen yet; waiting here keeps each test from
        // racing the first selection.
        assertTrue(Host.until(() -> name(main).length() > 0, 5000));
        return main;
    }

    private static String name(Activity main) {
        return ((TextView) main.findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Each state button sits in a parent whose second child is a marker shown when that state is
     * active. This reads the state the screen displays rather than VpnManager's.
     */
    private static boolean marked(Activity main, int button) {
        return ((ViewGroup) main.findViewById(button).getParent()).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    /**
     * Hidden views add nothing. Each visible TextView adds its text plus "|", and children are
     * walked depth first. A dialog with the message "Please connect vpn" and a "close" button
     * therefore gives "Please connect vpn|close|".
     */
    private static String text(View view) {
        if (!view.isShown()) {
            return "";
        }
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Returns empty when no dialog was shown or the latest one is closed, which lets callers poll
     * on its length.
     */
    private static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? text(dialog.getWindow().getDecorView()) : "";
    }

    /**
     * Clicks a button of the latest dialog, which must be an AlertDialog, then runs 100 ms of
     * queued work.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Host.run(100);
    }

    @Test
    public void changeServerPowerOnCheckNetworkAndPowerOffAfterAsking() throws Exception {
        Activity main = open(0);
        // Before any connection, the network check only asks the user to connect.
        main.findViewById(R.id.btn_check_network).performClick();
        assertEquals("Please connect vpn|close|", dialog());
        press(DialogInterface.BUTTON_POSITIVE);

        main.findViewById(R.id.btn_change_server).performClick();
        Host.run(100);
        Activity list = Host.top();
        assertTrue(list instanceof ServerListActivity);
        ViewGroup rows = list.findViewById(R.id.recycler_view);
        // This data has two servers of type 0. A row is matched by the text of its first visible
        // TextView.
        assertTrue(Host.until(() -> rows.getChildCount() == 2, 5000));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i)).startsWith("Germany|")) {
                rows.getChildAt(i).performClick();
            }
        }
        Host.run(200);
        // Picking a row closes the list, turns automatic selection off and stores that server's
        // host, 127.0.0.22.
        assertTrue(Host.top() == main && list.isDestroyed());
        assertEquals("Germany", name(main));
        assertFalse(AppPreferences.INSTANCE.isAutoSelect());
        assertEquals("127.0.0.22", AppPreferences.INSTANCE.getCurrentServerHost());

        // A non-null prepare result makes connect ask for consent. Cancelling it must start
        // nothing further.
        ShadowVpnService.setPrepareResult(new Intent());
        main.findViewById(R.id.btn_on).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertNull("a refused consent connects nothing", shadowOf(main).getNextStartedActivityForResult());
        ShadowVpnService.setPrepareResult(null);
        main.findViewById(R.id.btn_on).performClick();
        // With consent granted again, the on marker must appear within 10 seconds while the off
        // marker clears.
        assertTrue(Host.until(() -> marked(main, R.id.btn_on), 10000));
        assertTrue(VpnManager.INSTANCE.isConnected() && !marked(main, R.id.btn_off));
        main.findViewById(R.id.btn_check_network).performClick();
        // When connected, the check reports a ping time, so only the prefix is compared.
        assertTrue(dialog().startsWith("Network connected! \n ping "));
        press(DialogInterface.BUTTON_POSITIVE);

        main.findViewById(R.id.btn_off).performClick();
        // Disconnect asks first, and the negative button keeps the connection.
        assertEquals("Are you sure you want to disconnect?|Cancel|Disconnect|", dialog());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(VpnManager.INSTANCE.isConnected());
        main.findViewById(R.id.btn_off).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming disconnects, swaps the markers and opens ConnectStatusActivity on top.
        assertTrue(Host.until(() -> marked(main, R.id.btn_off), 5000));
        assertFalse(VpnManager.INSTANCE.isConnected() || marked(main, R.id.btn_on));
        assertTrue(Host.top() instanceof ConnectStatusActivity);
    }

    @Test
    public void newMainBannerMyIpPerAppScreenAndDrawer() throws Exception {
        Activity main = open(0);
        // A banner for the main place is preloaded by key after the screen opened, and the card
        // must switch to it.
        AdData fresh = new AdData();
        fresh.setKey("ca-app-pub-1000000000000001/3000000009");
        fresh.setType("banner");
        fresh.setPlace("main");
        AdCenter.INSTANCE.preload(List.of(fresh));
        View cards = main.findViewById(R.id.layout_ad_container);
        assertTrue(Host.until(() -> cards.findViewById(R.id.ad_headline) != null
                && "Ad 3000000009".contentEquals(((TextView) cards.findViewById(R.id.ad_headline)).getText()), 5000));

        main.findViewById(R.id.btn_my_ip).performClick();
        // The my-IP dialog fills in later, so the test waits for any text before comparing it
        // exactly.
        assertTrue(Host.until(() -> dialog().length() > 0, 5000));
        assertEquals("ip: 127.0.0.1\nisp: Loopback Networks\ncountry: United States\ncity: New York|close|", dialog());
        press(DialogInterface.BUTTON_POSITIVE);

        LifecycleRegistry lifecycle = (LifecycleRegistry) ((LifecycleOwner) main).getLifecycle();
        // The observer count must be the same after a round trip to ProxyAppActivity, so resuming
        // must not register another lifecycle observer each time.
        int observers = lifecycle.getObserverCount();
        main.findViewById(R.id.btn_app).performClick();
        Host.run(100);
        assertTrue(Host.top() instanceof ProxyAppActivity);
        Host.top().finish();
        Host.run(100);
        assertEquals("no banner watch added per resume", observers, lifecycle.getObserverCount());
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_share, 0);
        // The share item starts a chooser whose wrapped intent carries the store link built from
        // the package name.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_help, 0);
        Host.run(100);
        // The help item opens a screen whose toolbar is titled "Help".
        assertEquals("Help", ((Toolbar) Host.top().findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void quickAndStableSwitchTheServerType() throws Exception {
        // The screen opens on type 2, which the quick button marks.
        Activity main = open(2);
        assertTrue(marked(main, R.id.btn_quick) && !marked(main, R.id.btn_stable));
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Tapping the mode that is already active shows no dialog.
        main.findViewById(R.id.btn_quick).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Pairs of a button id and the server type it selects: stable gives 1, then quick gives 2
        // back.
        int[] types = {R.id.btn_stable, 1, R.id.btn_quick, 2};
        for (int i = 0; i < types.length; i += 2) {
            main.findViewById(types[i]).performClick();
            // The loading dialog appears and the marker moves at once. When the dialog closes, the
            // type has switched, and the name shown becomes that of the type's optimal server as
            // Room's getOptimalServer reports it.
            assertTrue(ShadowDialog.getLatestDialog().isShowing() && marked(main, types[i]));
            assertTrue(Host.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
            assertEquals(types[i + 1], DataCenter.instance.getServerType());
            String optimal = Room.Companion.getInstance().getServerDao().getOptimalServer(types[i + 1]).getCountry_name();
            assertTrue(Host.until(() -> optimal.equals(name(main)), 5000));
        }
        assertFalse(marked(main, R.id.btn_stable));
    }

    @Test
    public void tipsOnEveryThirdFailure() throws Exception {
        Activity main = open(2);
        // Raises the stored failure count to a multiple of 3, so the next three failures are 1, 2
        // and 3 of a new cycle. For example, a stored 4 becomes 6.
        while (AppPreferences.INSTANCE.getConnectedFailCount() % 3 != 0) {
            AppPreferences.INSTANCE.incrementConnectedFailCount();
        }
        // Pointing standin.data at a directory that doesn't exist makes every connect in the loop
        // fail.
        System.setProperty("standin.data", "target/no-such-data");
        for (int failure = 1; failure <= 3; failure++) {
            int toasts = ShadowToast.shownToastCount();
            main.findViewById(R.id.btn_on).performClick();
            // A toast or the tips dialog ends each attempt, and the off marker must still show
            // afterwards.
            assertTrue(Host.until(() -> ShadowToast.shownToastCount() > toasts || dialog().length() > 0, 5000));
            Host.run(200);
            assertTrue(marked(main, R.id.btn_off) && !VpnManager.INSTANCE.isConnected());
            if (failure < 3) {
                // The first two failures each add exactly one toast. The third shows the tips
                // dialog instead, with no toast.
                assertEquals(toasts + 1, ShadowToast.shownToastCount());
                assertEquals("Super VPN: Connect failed, please try again!", ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(toasts, ShadowToast.shownToastCount());
                assertTrue(dialog().startsWith("Tips|Can not connect? please try the following:"));
            }
        }
        System.clearProperty("standin.data");
    }

    @Test
    public void ratePromptOnTheNinthConnection() throws Exception {
        Activity main = open(0);
        // Brings the connected count up to 8, so the next successful connection is the ninth.
        while (AppPreferences.INSTANCE.getConnectedCount() < 8) {
            AppPreferences.INSTANCE.incrementConnectedCount();
        }
        for (int connection = 9; connection <= 10; connection++) {
            int dialogs = ShadowDialog.getShownDialogs().size();
            main.findViewById(R.id.btn_on).performClick();
            assertTrue(Host.until(() -> marked(main, R.id.btn_on) && VpnManager.INSTANCE.isConnected(), 10000));
            if (connection == 9) {
                // The ninth connection shows the rate prompt; the tenth must show no new dialog at
                // all.
                assertTrue(dialog().startsWith("Rate us|"));
                press(DialogInterface.BUTTON_NEGATIVE);
            } else {
                assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
            }
            main.findViewById(R.id.btn_off).performClick();
            press(DialogInterface.BUTTON_POSITIVE);
            assertTrue(Host.until(() -> !VpnManager.INSTANCE.isConnected(), 5000));
            // Disconnecting opens the status screen on top; finishing it returns to the main
            // screen for the next round.
            Host.top().finish();
            Host.run(100);
        }
    }
}
