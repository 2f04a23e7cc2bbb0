// Stands in for the OpenVPN and IKEv2 engines' common part: checks the server can be reached and brings
// the shared tun device up or down, reporting states on the main thread.
package vpn.tun;

import android.os.Handler;
import android.os.Looper;

import app.util.AppPreferences;
import app.util.Pinger;
import vpn.control.StateListener;
import vpn.control.VpnClient;

import com.proxy.base.model.Server;

import java.util.function.Consumer;

public abstract class TunClient implements VpnClient {
    private final String address;
    private StateListener listener;
    // The connect in progress; a disconnect drops it, so it doesn't bring the tunnel up afterwards.
    private Thread connecting;

    protected TunClient(String address) {
        this.address = address;
    }

    @Override
    public synchronized void connect(Server server) {
        String host = server.getHost();
        connecting = new Thread(() -> {
            // Pinger gives Integer.MAX_VALUE or more when no reply came back.
            boolean reachable = Pinger.ping(host) < Integer.MAX_VALUE;
            synchronized (this) {
                if (connecting != Thread.currentThread()) {
                    return;
                }
                boolean up = reachable && TunDevice.up(address, AppPreferences.INSTANCE.getDisallowedApps());
                report(listener, up ? StateListener::onConnected2 : StateListener::onFailed2);
            }
        });
        connecting.start();
    }

    @Override
    public synchronized void disconnect() {
        connecting = null;
        TunDevice.down();
        report(listener, StateListener::onDisconnected);
    }

    @Override
    public void setStateListener(StateListener stateListener) {
        listener = stateListener;
    }

    /** Callbacks update the UI, so they run on the main thread. */
    public static void report(StateListener listener, Consumer<StateListener> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                call.accept(listener);
            }
        });
    }
}
