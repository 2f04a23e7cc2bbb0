/*
 * Sends connect and disconnect requests to one VPN client per protocol type, each loaded by
 * reflection and cached in a static map. connect first asks the platform for VPN permission
 * through the current activity, and only picks a client and records the server once permission is
 * already granted. Every client reports to one shared adapter, which passes each event to the
 * optional listener and records a state code. isConnected checks that code together with a scan
 * for an active tun or ppp0 interface.
 */
package vpn.control;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.util.ArrayMap;
import android.util.Log;

import app.logger.activity.ActivityStack;

import com.proxy.base.model.Server;

import kotlin.text.StringsKt;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

/**
 * A process-wide singleton whose fields are all static.
 */
public final class VpnManager extends StateListener {
    public static final VpnManager INSTANCE = new VpnManager();
    /**
     * Keyed by server type and filled only by getClient when loading succeeds, so a type that
     * failed to load is tried again on each call.
     */
    private static final ArrayMap<Integer, VpnClient> clients = new ArrayMap<>();
    /**
     * 1 means disconnected, which is also the start value, 0 means connected and -1 means failed;
     * only the adapter writes it.
     */
    private static int state = 1;
    private static final VpnManager.VpnStateAdapter stateListener = new VpnManager.VpnStateAdapter();
    /**
     * Holds at most one listener, replaced by setListener and cleared by clearListener.
     */
    private static VpnManager.Listener listener;
    /**
     * Server from the last connect that got past the permission check; disconnect uses its type.
     */
    private static Server connectedServer;

    private VpnManager() {
    }

    public final void setListener(VpnManager.Listener listener) {
        VpnManager.listener = listener;
    }

    public final synchronized void connect(Server server) {
        // With no current activity, nothing happens and no callback fires.
        Activity activity = ActivityStack.companion.getInstance().getCurrentActivity();
        if (activity != null) {
            // prepare returns null once the user has granted VPN permission. Otherwise the consent
            // screen is launched and this call ends, and nothing here connects after the result,
            // so connect has to be called again.
            Intent intent = VpnService.prepare(activity);
            if (intent != null) {
                activity.startActivityForResult(intent, 666);
            } else {
                VpnClient client = this.getClient(server.getType());
                if (client != null) {
                    client.connect(server);
                } else {
                    // The failure goes through the shared adapter, so the listener gets onFailed
                    // and state becomes -1.
                    stateListener.onFailed2();
                }

                // Recorded whether or not a client was found, so disconnect later looks up this
                // type.
                connectedServer = server;
            }
        }

    }

    public final synchronized void disconnect() {
        Server server = connectedServer;
        if (server != null) {
            // Reads the map directly rather than calling getClient, so no class is loaded here; if
            // the type was never loaded, nothing happens.
            VpnClient client = clients.get(server.getType());
            if (client != null) {
                client.disconnect();
            }
        }

    }

    // Returns the cached client for the type, or loads its implementation by reflection.
    private final VpnClient getClient(int vpnType) {
        VpnClient cached = clients.get(vpnType);
        if (cached != null) {
            return cached;
        } else {
            String className;
            // Only three types have a class name; any other type returns null, and connect then
            // reports a failure.
            switch (vpnType) {
                case Server.TYPE_OP:
                    className = "de.blinkt.openvpn.OPClient";
                    break;
                case Server.TYPE_IK:
                    className = "org.strongswan.android.logic.IKEV2Client";
                    break;
                case Server.TYPE_WG:
                    className = "com.wireguard.WGClient";
                    break;
                default:
                    className = null;
            }

            VpnClient client = null;
            if (className != null) {
                try {
                    // Needs an accessible no-argument constructor. Any exception, such as a
                    // missing class, is printed and leaves client null.
                    Object instance = Class.forName(className).newInstance();
                    if (instance instanceof VpnClient) {
                        client = (VpnClient) instance;
                    }

                    if (client != null) {
                        // The shared adapter is attached before caching, so every cached client
                        // reports into the same static state.
                        client.setStateListener(stateListener);
                        clients.put(vpnType, client);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return client;
        }
    }

    /**
     * Loads all three protocol clients up front and ignores the results.
     */
    public final void initClients() {
        this.getClient(Server.TYPE_IK);
        this.getClient(Server.TYPE_WG);
        this.getClient(Server.TYPE_OP);
    }

    public final boolean isConnected() {
        // A state of 0 without a live tun or ppp0 interface still gives false.
        return state == 0 && this.hasTunInterface();
    }

    private final boolean hasTunInterface() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                for (NetworkInterface intf : Collections.list(interfaces)) {
                    // Only interfaces that are up and have at least one address are checked.
                    if (intf.isUp() && intf.getInterfaceAddresses().size() != 0) {
                        Log.d("TUN", "tun -> " + intf.getName());
                        String name = intf.getName();
                        if (name != null
                                && (StringsKt.startsWith(name, "tun", false) || StringsKt.startsWith(name, "ppp0", false))) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable error) {
            // Any error while listing interfaces gives false.
            error.printStackTrace();
        }
        return false;
    }

    public final void clearListener() {
        listener = null;
    }

    public interface Listener {
        void onConnected();

        void onDisconnect();

        void onFailed();
    }

    /**
     * Each callback notifies the listener before it updates state, so isConnected called inside
     * the listener still sees the old state.
     */
    public static class VpnStateAdapter extends StateListener {
        @Override
        public void onDisconnected() {
            VpnManager.Listener current = VpnManager.listener;
            if (current != null) {
                current.onDisconnect();
            }
            VpnManager.state = 1;

        }

        @Override
        public void onFailed2() {
            VpnManager.Listener current = VpnManager.listener;
            if (current != null) {
                current.onFailed();
            }
            VpnManager.state = -1;

        }

        @Override
        public void onConnected2() {
            VpnManager.Listener current = VpnManager.listener;
            if (current != null) {
                current.onConnected();
            }
            VpnManager.state = 0;

        }
    }
}
