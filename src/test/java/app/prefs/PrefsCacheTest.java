/*
 * Checks that each AppPreferences setter is matched by its getter. It also checks that
 * PrefsCache.put stores String, Integer, Boolean, Float, Long and Set of String and refuses other
 * types. The stores are read straight from the SharedPreferences file of the same name.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.ss.unblock.secure.proxy.vpn.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class PrefsCacheTest {

    @Test
    public void appPreferencesKeepTheirValues() {
        AppPreferences prefs = AppPreferences.INSTANCE;
        // The counts are read first and compared as +1, since preferences can hold values from
        // earlier in the run.
        int connected = prefs.getConnectedCount();
        int failed = prefs.getConnectedFailCount();
        assertTrue(prefs.incrementConnectedCount());
        assertTrue(prefs.incrementConnectedFailCount());
        prefs.setAutoSelect(false);
        prefs.setCurrentServerHost("10.0.0.9");
        prefs.setConnectionStartTime(1234L);
        prefs.setDisallowedApps(Set.of("com.example.a", "com.example.b"));
        prefs.dismissPrivacyPolicy();

        assertEquals(connected + 1, prefs.getConnectedCount());
        assertEquals(failed + 1, prefs.getConnectedFailCount());
        assertFalse(prefs.isAutoSelect());
        assertEquals("10.0.0.9", prefs.getCurrentServerHost());
        assertEquals(1234L, prefs.getConnectionStartTime());
        assertEquals(Set.of("com.example.a", "com.example.b"), prefs.getDisallowedApps());
        assertFalse(prefs.isShowPrivacyPolicy());
        prefs.clearConnectionStartTime();
        // Once cleared, the start time reads as -1.
        assertEquals(-1L, prefs.getConnectionStartTime());
    }

    @Test
    public void putStoresTheSupportedTypesAndRefusesTheRest() {
        PrefsCache cache = PrefsCache.getInstance("prefs-test");
        // Opening the same name straight from SharedPreferences shows what reached storage rather
        // than what PrefsCache hands back.
        SharedPreferences stored = Host.app().getSharedPreferences("prefs-test", 0);
        assertTrue(cache.put("s", "text") && cache.put("i", 7) && cache.put("b", true) && cache.put("f", 1.5f) && cache.put("l", 8L));
        assertEquals(Map.of("s", "text", "i", 7, "b", true, "f", 1.5f, "l", 8L), stored.getAll());
        // Because || stops at the first true, every put must return false; null, Double, List and
        // a Set of Integer are all refused, Double although Float is accepted, and the size check
        // confirms none was stored.
        assertFalse(cache.put("n", null) || cache.put("d", 2.5) || cache.put("list", List.of("x")) || cache.put("ints", Set.of(1)));
        assertEquals(5, stored.getAll().size());

        cache.put("set", Set.of("a", "b"));
        assertEquals(Set.of("a", "b"), cache.getStringSet("set"));
        cache.put("set", Set.of());
        // An empty set reads back as empty, not null; only remove makes getStringSet return null.
        assertEquals(Set.of(), cache.getStringSet("set"));
        cache.remove("set");
        assertNull(cache.getStringSet("set"));
    }
}
