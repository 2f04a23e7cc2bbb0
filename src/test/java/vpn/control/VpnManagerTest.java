/*
 * Drives VpnManager.INSTANCE through connect and disconnect for server types 0, 1 and 2, while
 * StandInServers answers from a data folder chosen per test. screen must run first: it sets that
 * folder, starts the servers, lets VPN preparation pass, records every listener callback in states
 * and opens a WebBrowserActivity. connect and disconnect then block until one more state has been
 * recorded. Results are checked through isConnected, the IPv4 addresses on tun interfaces,
 * TunDevice's excluded apps and the exact sequence in states.
 */
package vpn.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.proxy.base.model.Server;
import com.proxy.free.ui.WebBrowserActivity;
import com.ss.unblock.secure.proxy.vpn.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import app.util.AppPreferences;
import standin.StandInServers;
import vpn.tun.TunDevice;

@RunWith(RobolectricTestRunner.class)
public class VpnManagerTest {
    /**
     * Callbacks in arrival order; JUnit makes a fresh instance for each test method, so every test
     * starts with an empty list.
     */
    private final List<String> states = new ArrayList<>();

    private void screen(String data) {
        System.setProperty("standin.data", data);
        StandInServers.start();
        // With a null prepare result, VpnService.prepare reports that no consent screen is needed,
        // so a connect goes ahead without user interaction.
        ShadowVpnService.setPrepareResult(null);
        VpnManager.INSTANCE.setListener(new VpnManager.Listener() {
            public void onConnected() { states.add("connected"); }
            public void onDisconnect() { states.add("disconnected"); }
            public void onFailed() { states.add("failed"); }
        });
        Host.launch(new Intent(Host.app(), WebBrowserActivity.class).putExtra("url", "file:///android_asset/faq.html"));
    }

    private void connect(int type, String host) {
        Server server = new Server();
        server.setType(type);
        server.setHost(host);
        // The state count taken before the call lets the wait end on any new callback, whether
        // connected or failed; the tests then check which one it was.
        int before = states.size();
        VpnManager.INSTANCE.connect(server);
        Host.until(() -> states.size() > before, 10000);
    }

    private void disconnect() {
        int before = states.size();
        VpnManager.INSTANCE.disconnect();
        Host.until(() -> states.size() > before, 5000);
    }

    private static List<String> tunAddresses() throws Exception {
        // Only interfaces whose names start with tun and only their IPv4 addresses count, so an
        // empty list means no tun interface holds an IPv4 address.
        return Collections.list(NetworkInterface.getNetworkInterfaces()).stream().filter(nic -> nic.getName().startsWith("tun"))
                .flatMap(nic -> Collections.list(nic.getInetAddresses()).stream()).filter(address -> address instanceof Inet4Address)
                .map(InetAddress::getHostAddress).collect(Collectors.toList());
    }

    @Test
    public void wireGuardTunnelUsesTheConfigFromTheServerAndGoesDown() throws Exception {
        // This is set before connecting so that the WireGuard start merges it with the server's
        // disallowed apps; the assert below expects both sets to be excluded.
        AppPreferences.INSTANCE.setDisallowedApps(Set.of("com.example.mail"));
        screen("src/test/resources/wireguard");
        connect(2, "localhost");
        assertTrue(VpnManager.INSTANCE.isConnected());
        assertEquals(List.of("10.99.0.2"), tunAddresses());
        assertTrue(TunDevice.getExcludedApps().containsAll(Set.of("com.example.mail", "com.bittorrent.client")));
        disconnect();
        assertFalse(VpnManager.INSTANCE.isConnected());
        assertEquals(List.of(), tunAddresses());
        assertEquals(List.of("connected", "disconnected"), states);
    }

    @Test
    public void wireGuardFailsWhenTheConfigServerRefusesOrCannotBeReached() throws Exception {
        // The first connect fails because the data folder does not exist. The second restores the
        // folder but names an unresolvable host, so this time the config cannot be fetched at all.
        screen("target/no-such-data");
        connect(2, "localhost");
        System.setProperty("standin.data", "src/test/resources/wireguard");
        connect(2, "nowhere.invalid");
        // Each failing connect must add exactly one state, both must be failed, and no tun address
        // may be left behind.
        assertEquals(List.of("failed", "failed"), states);
        assertFalse(VpnManager.INSTANCE.isConnected());
        assertEquals(List.of(), tunAddresses());
    }

    @Test
    public void openVpnAndIkev2ConnectAndDisconnectThroughTheirClients() throws Exception {
        screen("stubs/standin/data");
        connect(0, "127.0.0.1");
        assertTrue(VpnManager.INSTANCE.isConnected());
        assertEquals(List.of("10.8.0.6"), tunAddresses());
        disconnect();
        assertFalse(VpnManager.INSTANCE.isConnected());
        connect(1, "127.0.0.1");
        assertTrue(VpnManager.INSTANCE.isConnected());
        assertEquals(List.of("10.10.10.6"), tunAddresses());
        disconnect();
        assertFalse(VpnManager.INSTANCE.isConnected());
        assertEquals(List.of("connected", "disconnected", "connected", "disconnected"), states);
    }

    @Test
    public void unreachableServerFailsAndDroppedTunnelReadsAsDisconnected() throws Exception {
        screen("stubs/standin/data");
        // The unresolvable host must end in failed, as the final list shows, and must leave
        // nothing connected before type 1 is tried.
        connect(0, "nowhere.invalid");
        assertFalse(VpnManager.INSTANCE.isConnected());
        connect(1, "127.0.0.1");
        assertTrue(VpnManager.INSTANCE.isConnected());
        // Taking the device down directly, without disconnect, must already make isConnected
        // false; the disconnect that follows must still report disconnected.
        TunDevice.down();
        assertFalse(VpnManager.INSTANCE.isConnected());
        disconnect();
        assertEquals(List.of("failed", "connected", "disconnected"), states);
    }
}
