/*
 * Checks that ServerViewModel picks, for each server type, the enabled server with the lowest
 * timeOut in the shared Room database. It checks this both through a direct lookup and through
 * LiveData that must update when rows are inserted later. The rows go in through ServerDao before
 * the view model is created, so findServer already sees them.
 */
package app.server.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.proxy.base.model.Server;
import com.proxy.base.room.Room;
import com.proxy.base.room.ServerDao;
import com.ss.unblock.secure.proxy.vpn.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ServerViewModelTest {

    /**
     * Only type, host, timeOut and enable are set, because they are the fields the selection
     * depends on; every other field keeps the default of a new Server.
     */
    private static Server server(int type, String host, double timeOut, boolean enable) {
        Server server = new Server();
        server.setType(type);
        server.setHost(host);
        server.setTimeOut(timeOut);
        server.setEnable(enable);
        return server;
    }

    @Test
    public void optimalServerIsTheEnabledOneOfTheTypeWithTheLowestTimeOut() {
        ServerDao dao = Room.Companion.getInstance().getServerDao();
        // For type 0, "off" has the smallest timeOut (5) but is disabled, so it must lose. "dead"
        // carries Double.MAX_VALUE, the value Pinger.ping returns for an unreachable host, so it
        // ranks last. That leaves "best" at 20 ahead of "slow" at 50.
        dao.insertAll(Arrays.asList(server(0, "slow", 50, true), server(0, "off", 5, false),
                server(0, "best", 20, true), server(2, "other-type", 1, true), server(0, "dead", Double.MAX_VALUE, true)));
        ServerViewModel vm = new ServerViewModel(Host.app());
        assertEquals("best", vm.findServer(0).getHost());
        assertEquals("other-type", vm.findServer(2).getHost());
        // No row has type 1, so the lookup yields null rather than a server of another type.
        assertNull(vm.findServer(1));
        // A one-element array lets the observer lambda record the latest host, since a captured
        // local variable itself can't be reassigned.
        String[] seen = new String[1];
        LiveData<Server> optimal = vm.observeServer(0);
        optimal.observeForever(server -> seen[0] = server.getHost());
        assertTrue(Host.until(() -> "best".equals(seen[0]), 5000));
        // A new enabled type-0 row at 10 beats "best" at 20, and the existing observer must be
        // pushed the change without a new observeServer call.
        dao.insertAll(Collections.singletonList(server(0, "faster", 10, true)));
        assertTrue(Host.until(() -> "faster".equals(seen[0]), 5000));
    }
}
