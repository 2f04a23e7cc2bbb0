// Stands in for the WireGuard backend and its VpnService: fetches the tunnel config from the server
// and brings the shared tun device (vpn.tun.TunDevice) up or down.
package com.wireguard.android.backend;

import android.content.Intent;

import app.util.AppPreferences;
import vpn.control.StateListener;
import vpn.tun.TunClient;
import vpn.tun.TunDevice;

import com.wireguard.android.util.LoadConfig;

import java.util.HashSet;
import java.util.Set;

public final class GoBackend {
    public static StateListener listener;

    private GoBackend() {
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
        // The start in progress; a stop drops it, so it doesn't bring the tunnel up afterwards.
        private Thread starting;

        @Override
        public synchronized int onStartCommand(Intent intent, int flags, int startId) {
            String action = intent != null ? intent.getAction() : null;
            if ("start".equals(action)) {
                String host = intent.getStringExtra("address");
                starting = new Thread(() -> start(host));
                starting.start();
            } else if ("stop".equals(action)) {
                starting = null;
                TunDevice.down();
                TunClient.report(listener, StateListener::onDisconnected);
                stopSelf();
            }
            return START_NOT_STICKY;
        }

        private void start(String host) {
            String config = LoadConfig.loadRefreshConfig(this, host);
            String address = config != null ? address(config) : null;
            Set<String> excluded = new HashSet<>(LoadConfig.getDisallowApps(this));
            excluded.addAll(AppPreferences.INSTANCE.getDisallowedApps());
            synchronized (this) {
                if (starting == Thread.currentThread()) {
                    boolean up = address != null && TunDevice.up(address, excluded);
                    TunClient.report(listener, up ? StateListener::onConnected2 : StateListener::onFailed2);
                }
            }
        }
    }
}
