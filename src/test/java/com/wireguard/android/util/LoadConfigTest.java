/*
 * Runs LoadConfig against the servers started by StandInServers.start. The first test reads the
 * disallowed-app set, fetches two tunnel configs for different hosts and runs the connection test.
 * The second points the data folder at a missing directory, or asks an unresolvable host, and
 * expects no config back.
 */
package com.wireguard.android.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.unblock.secure.proxy.vpn.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class LoadConfigTest {

    @Test
    public void tunnelConfigComesFromTheServerAndTheConnectionTestAnswers() {
        StandInServers.start();
        Set<String> disallowed = LoadConfig.getDisallowApps(Host.app());
        assertTrue(disallowed.contains("com.bittorrent.client") && !disallowed.contains(""));

        String config = LoadConfig.loadRefreshConfig(Host.app(), "127.0.0.5");
        Matcher address = Pattern.compile("Address = (10\\.8\\.\\d+\\.\\d+)/32").matcher(config);
        assertTrue(config, address.find() && config.contains("Endpoint = 127.0.0.5:51820"));
        // A second request for another host must carry the same Address as the first, so the test
        // fails if the address depends on the host asked rather than on what the app sends.
        assertTrue(LoadConfig.loadRefreshConfig(Host.app(), "127.0.0.6").contains("Address = " + address.group(1) + "/32"));
        assertTrue(LoadConfig.testConnection() >= 0);
    }

    @Test
    public void noTunnelConfigWhenTheServerHasNoneOrCannotBeReached() {
        StandInServers.start();
        // The servers read this property on every request, so changing it after start applies at
        // once; the finally block clears it so later tests fall back to the default folder.
        System.setProperty("standin.data", "src/test/resources/no-such-folder");
        try {
            assertNull(LoadConfig.loadRefreshConfig(Host.app(), "127.0.0.5"));
            // The .invalid top-level domain is reserved and never resolves, so this call covers
            // the server that cannot be reached.
            assertNull(LoadConfig.loadRefreshConfig(Host.app(), "no-such-host.invalid"));
        } finally {
            System.clearProperty("standin.data");
        }
    }
}
