/*
 * Runs the splash screen through a full start against StandInServers. It checks the first
 * animation text, then polls Room in real time until type 0 servers and a main banner ad row
 * exist. Next it checks the second text, that main is not open yet, that tv_tip is hidden and that
 * the start and main ads are cached. Finally the splash is destroyed, a FullAdActivity opens over
 * the main screen, and the stored type 0 hosts are in the expected order.
 */
package com.proxy.free.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.proxy.base.model.Server;
import com.proxy.base.room.AdDao;
import com.proxy.base.room.Room;
import com.proxy.base.room.ServerDao;
import com.ss.unblock.secure.proxy.vpn.Host;
import com.ss.unblock.secure.proxy.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import app.ads.nativead.AdCenter;
import app.util.AppPreferences;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    /**
     * Scans every open screen, not only the top one, because an ad can sit above the main screen.
     */
    private static boolean mainScreenOpen() {
        return Host.screens().stream().anyMatch(NewMainActivity.class::isInstance);
    }

    @Test
    public void startupRefreshesDataAndPreloadsAdsThenOpensMainScreen() throws InterruptedException {
        StandInServers.start();
        AppPreferences.INSTANCE.dismissPrivacyPolicy();
        Activity splash = Host.launch();
        Host.run(100);
        TextView text = splash.findViewById(R.id.tv_animation);
        assertEquals("Checking network setting", text.getText().toString());

        // Real time only: the background refreshes finish while the animation stands still.
        ServerDao servers = Room.Companion.getInstance().getServerDao();
        AdDao ads = Room.Companion.getInstance().getAdDao();
        // Sleeps in 20 ms steps for up to 60 s. It stops once at least two type 0 servers are
        // stored and a main banner ad row exists.
        for (int t = 0; t < 60000 && (servers.getByType(0).size() < 2 || ads.queryAds("banner", "main").isEmpty()); t += 20) {
            Thread.sleep(20);
        }
        assertTrue(Host.until(() -> "Detecting server speed".contentEquals(text.getText()), 10000));
        // The main screen must not open before the animation ends, even though the data is already
        // in.
        assertFalse("the animation is not over", mainScreenOpen());
        // tv_tip stays hidden because loading finished before the animation did;
        // StartupWaitsForServersTest covers the opposite case.
        assertNotEquals(View.VISIBLE, splash.findViewById(R.id.tv_tip).getVisibility());
        assertTrue(AdCenter.INSTANCE.hasAnyCachedAd(ads.queryAds("interstitial", "start")));
        assertTrue(AdCenter.INSTANCE.hasAnyCachedAd(ads.queryAds("banner", "main")));

        // After the animation the main screen opens within 5 s and the splash is destroyed.
        assertTrue(Host.until(StartupActivityTest::mainScreenOpen, 5000));
        assertTrue(splash.isDestroyed());
        assertTrue("the start ad over the main screen", Host.until(() -> Host.top() instanceof FullAdActivity, 5000));
        List<String> hosts = servers.getByType(0).stream().map(Server::getHost).collect(Collectors.toList());
        assertEquals(List.of("127.0.0.21", "127.0.0.22"), hosts);
    }
}
