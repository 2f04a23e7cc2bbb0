/*
 * Implements VpnClient by sending start and stop commands to the GoBackend VPN service as
 * foreground-service Intents from the application context. Connecting passes only the server's
 * host, under the "address" extra. The state listener is stored in a static field on GoBackend, so
 * it is shared by every WGClient instance and replaced by each call.
 */
package com.wireguard;

import android.app.Application;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import app.logger.AppContext;
import vpn.control.StateListener;
import vpn.control.VpnClient;

import com.proxy.base.model.Server;
import com.wireguard.android.backend.GoBackend;

public class WGClient implements VpnClient {

    @Override
    public void connect(Server server) {
        Application application = AppContext.getCurrentApplication();
        // The action string picks the operation: "start" here with the host attached, "stop" in
        // disconnect with no extras.
        Intent intent = new Intent(application, GoBackend.VpnService.class);
        intent.setAction("start");
        intent.putExtra("address", server.getHost());
        // On Android 8.0 and later this starts the service as a foreground service, which must
        // then call startForeground itself.
        ContextCompat.startForegroundService(application, intent);
    }

    @Override
    public void disconnect() {
        Application application = AppContext.getCurrentApplication();
        Intent intent = new Intent(application, GoBackend.VpnService.class);
        intent.setAction("stop");
        ContextCompat.startForegroundService(application, intent);
    }

    @Override
    public void setStateListener(StateListener listener) {
        GoBackend.listener = listener;
    }
}
