/*
 * Checks that Pinger.ping returns a positive time under 1000 for the loopback address and
 * Double.MAX_VALUE for a host that can't resolve. The reserved ".invalid" top-level domain never
 * resolves.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PingerTest {

    @Test
    public void fastestTimeOfAReachableHostElseMaxValue() {
        double time = Pinger.ping("127.0.0.1");
        assertTrue(String.valueOf(time), time > 0 && time < 1000);
        assertEquals(Double.MAX_VALUE, Pinger.ping("no-such-host.invalid"), 0);
    }
}
