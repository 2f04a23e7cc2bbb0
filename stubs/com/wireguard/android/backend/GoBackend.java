// Stands in for the WireGuard backend and its VpnService: fetches the tunnel config from the server
// and brings the shared tun device (vpn.tun.TunDevice) up or down.
package com.wireguard.android.backend;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.util.AppPreferences;
import vpn.control.StateListener;
import vpn.tun.TunDevice;

import com.wireguard.android.util.LoadConfig;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public final class GoBackend {
    public static StateListener listener;

    private GoBackend() {
    }

    // Callbacks update the UI, so they run on the main thread.
    private static void report(Consumer<StateListener> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                call.accept(listener);
            }
        });
    }

    // The [Interface] Address of a wg-quick config ("Address = 10.66.0.7/32, ..."), first entry.
    private static String address(String config) {
        for (String line : config.split("\n")) {
            String[] pair = line.split("=", 2);
            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("Address")) {
                return pair[1].split(",")[0].trim();
            }
        }
        return null;
    }

    public static class VpnService extends android.net.VpnService {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            String action = intent != null ? intent.getAction() : null;
            if ("start".equals(action)) {
                String host = intent.getStringExtra("address");
                new Thread(() -> start(host)).start();
            } else if ("stop".equals(action)) {
                TunDevice.down();
                report(StateListener::onDisconnected);
                stopSelf();
            }
            return START_NOT_STICKY;
        }

        private void start(String host) {
            String config = LoadConfig.loadRefreshConfig(this, host);
            String address = config != null ? address(config) : null;
            if (address == null) {
                report(StateListener::onFailed2);
                return;
            }
            Set<String> excluded = new HashSet<>(LoadConfig.getDisallowApps(this));
            excluded.addAll(AppPreferences.INSTANCE.getDisallowedApps());
            report(TunDevice.up(address, excluded) ? StateListener::onConnected2 : StateListener::onFailed2);
        }
    }
}
