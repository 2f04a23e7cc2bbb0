/*
 * Runs both refreshes end to end through ServerViewModel, whose methods return a LiveData<Boolean>
 * that await waits on. Results are then read from Room and from the "config" PrefsCache. The first
 * test also round-trips an AD through Java serialization.
 */
package app.ads.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.proxy.base.model.AD;
import com.proxy.base.model.AdData;
import com.proxy.base.model.Server;
import com.proxy.base.room.AdDao;
import com.proxy.base.room.Room;
import com.ss.unblock.secure.proxy.vpn.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import app.prefs.PrefsCache;
import app.server.viewmodel.ServerViewModel;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {

    /**
     * Polls until the LiveData holds any value, for up to 60000 ms; getValue reads the latest
     * value without an observer, so no lifecycle owner is needed, and the wait makes sure unboxing
     * never meets null.
     */
    private static boolean await(LiveData<Boolean> result) {
        assertTrue(Host.until(() -> result.getValue() != null, 60000));
        return result.getValue();
    }

    @Test
    public void configRefreshStoresAdsOfSixPlacesAndSettings() throws Exception {
        StandInServers.start();
        assertTrue(await(new ServerViewModel(Host.app()).refreshConfig()));
        AdDao ads = Room.Companion.getInstance().getAdDao();
        // Each row holds type, place and the expected names joined by commas in query order;
        // connect-a appears under two types because ads are queried by type and place together.
        String[][] places = {
                {"interstitial", "start", "start-a,start-b"}, {"interstitial", "connect", "connect-a"},
                {"interstitial", "disconnect", "disconnect-a,disconnect-b"}, {"banner", "main", "main-a,main-b"},
                {"banner", "connect", "connect-a"}, {"banner", "disconnect", "disconnect-a"}};
        for (String[] place : places) {
            String names = ads.queryAds(place[0], place[1]).stream().map(AdData::getName).collect(Collectors.joining(","));
            assertEquals(place[0] + " " + place[1], place[2], names);
        }
        // The round trip needs AD and the AdData it holds to be Serializable, or writeObject
        // throws NotSerializableException; index 1 checks that the order survives.
        AD copied = new AD();
        copied.getBanner().getMain().addAll(ads.queryAds("banner", "main"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(copied);
        copied = (AD) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("main-b", copied.getBanner().getMain().get(1).getName());
        PrefsCache config = PrefsCache.getInstance("config");
        // The default of true means the assertion fails both when the key is missing and when it
        // holds true, so a stored false is required.
        assertFalse(config.getBoolean("forced_update", true));
        assertEquals(1, config.getLong("new_version", 0));
        assertEquals(Set.of("com.bittorrent.client", "com.utorrent.client"), config.getStringSet("filter_package"));
    }

    @Test
    public void serverRefreshStoresPingedServersOfTheCurrentType() {
        StandInServers.start();
        // The type is set first, so refreshServers(false) works on type 2 and only those rows are
        // checked, in the order asserted.
        DataCenter.instance.setServerType(2);
        assertTrue(await(new ServerViewModel(Host.app()).refreshServers(false)));
        List<Server> servers = Room.Companion.getInstance().getServerDao().getByType(2);
        assertEquals(List.of("localhost", "127.0.0.42"), servers.stream().map(Server::getHost).collect(Collectors.toList()));
        for (Server server : servers) {
            assertTrue(server.getHost(), server.getTimeOut() > 0 && server.getTimeOut() < 1000);
        }
    }
}
