/*
 * Posts values of many types to one listener and checks that each arrives equal and of the same
 * class, in the order sent. A second listener, registered on two ids, checks that a listener gets
 * only posts to its own ids on the bus it joined; a post with true goes to the bus from
 * getInstance(true), as EventBusTest shows.
 */
package app.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.Parcelable;

import com.ss.unblock.secure.proxy.vpn.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

@RunWith(RobolectricTestRunner.class)
public class EventBusPayloadTest {

    @Test
    public void payloadsKeepTheirTypesAndListenersGetOnlyTheirIds() {
        List<Object> received = new ArrayList<>();
        List<String> got = new ArrayList<>();
        EventBus bus = EventBus.getInstance();
        // Collects payloads in arrival order, so they are compared with payloads index by index.
        bus.register((type, data) -> received.add(data), 7101);
        bus.register((type, data) -> got.add(type + ":" + data), 7102, 7103);
        // Covers boxed primitives, Parcelables, primitive and object arrays, Date, ArrayList and
        // null; null passes because deepEquals(null, null) is true and the class check is skipped.
        Object[] payloads = {"s", 3, true, new Point(1, 2), 4L, 1.5f, 2.5d, (byte) 7, new String[]{"a"},
                new byte[]{1}, new Parcelable[]{new Point(3, 4)}, new int[]{1, 2}, new long[]{3}, new double[]{.5},
                new float[]{.25f}, new boolean[]{true}, (short) 9, new Date(5), new ArrayList<>(List.of(1, 2)), null};
        for (Object payload : payloads) {
            EventBus.post(7101, payload);
        }
        EventBus.post(7103, "mine");
        // No listener has 7104, and 7102 is posted to the remote bus while its listener joined
        // only the local one, so got holds only 7103:mine.
        EventBus.post(7104, "nobody's");
        EventBus.post(7102, true, "remote only");
        Host.run(100);

        assertEquals(payloads.length, received.size());
        for (int i = 0; i < payloads.length; i++) {
            Object sent = payloads[i];
            Object back = received.get(i);
            // The class check catches values that equals accepts across types, for example an
            // ArrayList coming back as another List or a Date as a subclass with the same time.
            assertTrue(Arrays.deepToString(new Object[]{sent, back}), Objects.deepEquals(sent, back)
                    && (sent == null || sent.getClass() == back.getClass()));
        }
        assertEquals(List.of("7103:mine"), got);
    }
}
