// Stands in for the OpenVPN engine (VPN type 0): checks the server can be reached and brings the shared
// tun device (vpn.tun.TunDevice) up or down.
package de.blinkt.openvpn;

import android.os.Handler;
import android.os.Looper;

import app.util.AppPreferences;
import app.util.Pinger;
import vpn.control.StateListener;
import vpn.control.VpnClient;
import vpn.tun.TunDevice;

import com.proxy.base.model.Server;

import java.util.function.Consumer;

public class OPClient implements VpnClient {
    private StateListener listener;

    @Override
    public void connect(Server server) {
        String host = server.getHost();
        new Thread(() -> {
            // Pinger gives Integer.MAX_VALUE or more when no reply came back.
            boolean up = Pinger.ping(host) < Integer.MAX_VALUE
                    && TunDevice.up("10.8.0.6/32", AppPreferences.INSTANCE.getDisallowedApps());
            report(up ? StateListener::onConnected2 : StateListener::onFailed2);
        }).start();
    }

    @Override
    public void disconnect() {
        TunDevice.down();
        report(StateListener::onDisconnected);
    }

    @Override
    public void setStateListener(StateListener stateListener) {
        listener = stateListener;
    }

    // Callbacks update the UI, so they run on the main thread.
    private void report(Consumer<StateListener> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                call.accept(listener);
            }
        });
    }
}
