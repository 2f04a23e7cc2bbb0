/*
 * Checks that the splash still reaches the main screen when the config request is the last step to
 * answer. One enabled server and a current refresh time are stored first, so the server step is
 * quick. A socket on port 443 accepts every connection and closes it after 8 s without a reply.
 * The splash must show tv_tip while it waits, without opening the main screen. The main screen
 * must then open within 20 s.
 */
package com.proxy.free.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.proxy.base.model.Server;
import com.proxy.base.room.Room;
import com.ss.unblock.secure.proxy.vpn.Host;
import com.ss.unblock.secure.proxy.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import app.prefs.PrefsCache;
import app.util.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class StartupConfigLastTest {

    @Test
    public void mainScreenOpensWhenTheConfigAnswersLast() throws IOException {
        // the server list is fresh, so its step only pings it again
        Server server = new Server();
        server.setHost("127.0.0.2");
        server.setEnable(true);
        Room.Companion.getInstance().getServerDao().insertAll(List.of(server));
        // Storing the current time under this key marks the type 0 list as just refreshed.
        PrefsCache.getInstance("config").put("refresh_server_time_0", System.currentTimeMillis());
        // the backend's port holds each request 8 s and then closes it: no config after the animation
        ServerSocket backend = new ServerSocket();
        // Reuse lets the port bind again right after an earlier socket on it has closed.
        backend.setReuseAddress(true);
        backend.bind(new InetSocketAddress("0.0.0.0", 443));
        // Each accepted connection gets its own thread, so several requests can be held at once.
        // The loop ends when accept() throws, which backend.close() causes.
        Thread holder = new Thread(() -> {
            while (true) {
                try {
                    Socket request = backend.accept();
                    new Thread(() -> {
                        // try-with-resources closes the connection once the 8 s sleep ends or is
                        // interrupted.
                        try (request) {
                            Thread.sleep(8000);
                        } catch (Exception ignored) {
                        }
                    }).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        // A daemon thread does not keep the JVM alive if the test fails before close().
        holder.setDaemon(true);
        holder.start();
        AppPreferences.INSTANCE.dismissPrivacyPolicy();

        View tip = Host.launch().findViewById(R.id.tv_tip);
        // A visible tip within 10 s shows that the animation ended while the config was still
        // pending.
        assertTrue(Host.until(() -> tip.getVisibility() == View.VISIBLE, 10000));
        assertFalse(Host.screens().stream().anyMatch(NewMainActivity.class::isInstance));
        assertTrue(Host.until(() -> Host.screens().stream().anyMatch(NewMainActivity.class::isInstance), 20000));
        // Closing makes accept() throw, which ends the holder thread.
        backend.close();
    }
}
