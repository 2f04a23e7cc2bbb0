/*
 * Tests DataCenter's refresh rules against StandInServers, picking the backend's answer through
 * the standin.data system property. Unset gives the usual answer, NO_BACKEND gives none, V2 a
 * different one and UNREADABLE one that cannot be read, as the assertion messages show. Refreshes
 * run on their own thread through inBackground. Results are read back from Room and from the
 * "config" PrefsCache, where stored last-refresh times decide whether a non-forced refresh fetches
 * again.
 */
package app.ads.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.proxy.base.model.AdData;
import com.proxy.base.model.Server;
import com.proxy.base.room.Room;
import com.proxy.base.room.ServerDao;
import com.ss.unblock.secure.proxy.vpn.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import app.prefs.PrefsCache;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class DataCenterRulesTest {
    private static final String NO_BACKEND = "src/test/resources/datacenter/none";
    private static final String V2 = "src/test/resources/datacenter/v2";
    private static final String UNREADABLE = "src/test/resources/datacenter/unreadable";
    private static final List<String> STANDIN = List.of("127.0.0.21", "127.0.0.22");

    /**
     * Clearing the property puts each test back on the usual answer; a value left by an earlier
     * test would otherwise change what the backend sends.
     */
    @Before
    public void backendUp() {
        StandInServers.start();
        System.clearProperty("standin.data");
    }

    /**
     * The refresh runs off the test thread while the test thread waits in Host.until, for at most
     * 60000 ms before failing; task.get rethrows anything the refresh threw, wrapped in
     * ExecutionException.
     */
    private static <T> T inBackground(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        assertTrue(Host.until(task::isDone, 60000));
        return task.get();
    }

    private static boolean refreshConfig(boolean force) throws Exception {
        return inBackground(() -> DataCenter.instance.refreshConfig(force));
    }

    /**
     * Hosts are read only after the refresh returns, so the list shows what it stored for that
     * type.
     */
    private static List<String> refreshServers(boolean force, int type) throws Exception {
        inBackground(() -> {
            DataCenter.instance.refreshServers(force, type);
            return null;
        });
        return hosts(type);
    }

    private static List<String> hosts(int type) {
        return Room.Companion.getInstance().getServerDao().getByType(type).stream().map(Server::getHost).collect(Collectors.toList());
    }

    /**
     * Moving the stored time back 3600000 ms, one hour, makes the next non-forced refresh fetch
     * again without waiting.
     */
    private static void lastRefreshAnHourAgo(String key) {
        PrefsCache.getInstance("config").put(key, System.currentTimeMillis() - 3600000L);
    }

    @Test
    public void configFromBackendHourlyElseFromCachedCopy() throws Exception {
        PrefsCache config = PrefsCache.getInstance("config");
        System.setProperty("standin.data", NO_BACKEND);
        // A forced refresh with no answer and nothing stored from before returns false.
        assertFalse("no backend, no cached copy", refreshConfig(true));
        System.clearProperty("standin.data");
        assertTrue(refreshConfig(true));
        System.setProperty("standin.data", V2);
        // Not forced and within the hour, so V2 is not fetched and the stored version stays 1.
        assertTrue(refreshConfig(false));
        assertEquals("within the hour", 1, config.getLong("new_version", 0));

        lastRefreshAnHourAgo("refresh_config_time");
        assertTrue(refreshConfig(false));
        assertEquals(2, config.getLong("new_version", 0));
        assertTrue(config.getBoolean("forced_update", false));
        // V2 replaces the filter set and the ads: the start interstitial becomes start-v2 alone
        // and the main banner place is emptied.
        assertEquals(Set.of("com.example.torrent"), config.getStringSet("filter_package"));
        assertEquals("start-v2", Room.Companion.getInstance().getAdDao().queryAds("interstitial", "start")
                .stream().map(AdData::getName).collect(Collectors.joining(",")));
        assertTrue(Room.Companion.getInstance().getAdDao().queryAds("banner", "main").isEmpty());

        System.setProperty("standin.data", UNREADABLE);
        // Neither an unreadable answer nor no answer changes anything: both return true and
        // version 2 stays.
        assertTrue("an unreadable answer keeps the cached copy", refreshConfig(true));
        System.setProperty("standin.data", NO_BACKEND);
        assertTrue("the cached copy", refreshConfig(true));
        assertEquals(2, config.getLong("new_version", 0));
    }

    @Test
    public void serversFromBackendElseCachedCopyElseShippedList() throws Exception {
        System.setProperty("standin.data", NO_BACKEND);
        // With no answer and nothing cached, the four shipped hosts are stored, each with a ping
        // time above 0 and below 1000 ms.
        assertEquals(List.of("127.0.0.2", "127.0.0.3", "127.0.0.4", "127.0.0.5"), refreshServers(true, 0));
        for (Server server : Room.Companion.getInstance().getServerDao().getByType(0)) {
            assertTrue(server.getHost(), server.getTimeOut() > 0 && server.getTimeOut() < 1000);
        }
        System.clearProperty("standin.data");
        assertEquals(STANDIN, refreshServers(true, 0));
        // With the type 0 rows deleted, the STANDIN hosts that come back below cannot be leftovers
        // in Room; they come from the cached copy.
        Room.Companion.getInstance().getServerDao().deleteByType(0);
        System.setProperty("standin.data", UNREADABLE);
        assertEquals("an unreadable answer keeps the cached copy", STANDIN, refreshServers(true, 0));
        System.setProperty("standin.data", NO_BACKEND);
        assertEquals("the cached copy", STANDIN, refreshServers(true, 0));
    }

    @Test
    public void serversRefetchedHourlyOrWhenForcedElseOnlyRepinged() throws Exception {
        ServerDao dao = Room.Companion.getInstance().getServerDao();
        refreshServers(true, 0);
        List<Server> stored = dao.getByType(0);
        // Setting every time-out to -1 lets the next check tell that a re-ping happened.
        stored.forEach(server -> server.setTimeOut(-1));
        dao.updateAll(stored);
        System.setProperty("standin.data", V2);
        // Within the hour, a non-forced refresh ignores the V2 list, keeps the stored hosts and
        // pings them again.
        assertEquals("within the hour", STANDIN, refreshServers(false, 0));
        assertTrue("re-pinged", dao.getByType(0).stream().allMatch(server -> server.getTimeOut() > 0));

        lastRefreshAnHourAgo("refresh_server_time_0");
        // Once the time is moved back, the V2 list replaces the stored one.
        assertEquals(List.of("127.0.0.51"), refreshServers(false, 0));
        System.clearProperty("standin.data");
        // A forced refresh fetches at once, without regard to the hour.
        assertEquals("forced", STANDIN, refreshServers(true, 0));
    }

    @Test
    public void refreshOfATypeKeepsTheOtherTypesServers() throws Exception {
        refreshServers(true, 0);
        // The type is switched before type 2 is refreshed, as it would be when the user picks
        // another type.
        DataCenter.instance.setServerType(2);
        refreshServers(true, 2);
        // a refresh of type 0 started before the switch (as on connect) ends after it
        refreshServers(true, 0);
        DataCenter.instance.setServerType(0);
        // The type 0 refresh that finished after the switch left the type 2 rows in place, and the
        // reverse.
        assertEquals(STANDIN, hosts(0));
        assertEquals(List.of("localhost", "127.0.0.42"), hosts(2));
    }
}
