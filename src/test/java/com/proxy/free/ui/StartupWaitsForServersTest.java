/*
 * Writes a list of 180 enabled servers as xop.json into a temporary directory and points
 * standin.data at it before StandInServers starts. The splash must outlast its animation: tv_tip
 * becomes visible while the main screen stays closed and the splash is not finishing. Only after
 * every server is stored and pinged may the main screen open.
 */
package com.proxy.free.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.proxy.base.model.Server;
import com.proxy.base.room.Room;
import com.ss.unblock.secure.proxy.vpn.Host;
import com.ss.unblock.secure.proxy.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.StringJoiner;

import app.util.AppPreferences;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class StartupWaitsForServersTest {

    private static boolean mainScreenOpen() {
        return Host.screens().stream().anyMatch(NewMainActivity.class::isInstance);
    }

    @Test
    public void mainScreenWaitsForTheServersAfterTheAnimation() throws IOException {
        // 180 servers, 30 pings of at least 0.6 s per thread: far longer than the 4.6 s animation
        StringJoiner list = new StringJoiner(",", "{\"servers\": [", "]}");
        for (int i = 1; i <= 180; i++) {
            // Each entry has country us, the name "US i" and its own host, so all 180 are distinct
            // rows.
            list.add("{\"country\": \"us\", \"alisa_name\": \"US " + i + "\", \"host\": \"127.0.1." + i + "\", \"enable\": true}");
        }
        Path data = Files.createTempDirectory("standin");
        Files.writeString(data.resolve("xop.json"), list.toString());
        System.setProperty("standin.data", data.toString());
        StandInServers.start();
        AppPreferences.INSTANCE.dismissPrivacyPolicy();

        Activity splash = Host.launch();
        View tip = splash.findViewById(R.id.tv_tip);
        // The tip shows within 10 s, meaning the animation is over while the pings still run.
        assertTrue(Host.until(() -> tip.getVisibility() == View.VISIBLE, 10000));
        assertFalse(mainScreenOpen());
        assertFalse(splash.isFinishing());

        // Waits up to 120 s for all the pings.
        assertTrue(Host.until(StartupWaitsForServersTest::mainScreenOpen, 120000));
        List<Server> servers = Room.Companion.getInstance().getServerDao().getByType(0);
        assertEquals(180, servers.size());
        // A timeOut above zero is taken as proof that a server was pinged.
        assertTrue("all pinged", servers.stream().allMatch(server -> server.getTimeOut() > 0));
    }
}
