/*
 * Registers one listener on the local bus for 7001 and on the remote bus for 7002, where a post
 * with true goes. It checks that both posts arrive, then that nothing arrives after the listener
 * is unregistered from each bus.
 */
package app.eventbus;

import static org.junit.Assert.assertEquals;

import com.ss.unblock.secure.proxy.vpn.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    private final List<String> got = new ArrayList<>();

    @Test
    public void localAndRemoteEventsReachTheirListenersUntilUnregistered() {
        // The same listener object is passed to register and unregister, so removal has to find
        // that exact registration.
        EventBus.EventListener listener = (type, data) -> got.add(type + ":" + data);
        EventBus.getInstance().register(listener, 7001);
        EventBus.getInstance(true).register(listener, 7002);
        EventBus.post(7001, "local");
        EventBus.post(7002, true, 5);
        // Delivery happens only once time passes on the main looper, hence the run before each
        // check.
        Host.run(100);
        assertEquals(List.of("7001:local", "7002:5"), got);

        EventBus.getInstance().unregister(listener, 7001);
        EventBus.getInstance(true).unregister(listener, 7002);
        EventBus.post(7001, "again");
        EventBus.post(7002, true, 6);
        Host.run(100);
        // The size stays 2: neither post made after unregistering was delivered.
        assertEquals(2, got.size());
    }
}
