/*
 * Checks AdCenter's preload chain: a key that fails to load passes on to the next enabled key,
 * disabled keys are never tried, and loading stops at the first success, which is posted on the
 * EventBus under id 69. The cached ad is then taken by fillFirstAd. preloadSilently is checked to
 * cache an ad without posting anything.
 */
package app.ads.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.proxy.base.model.AdData;
import com.ss.unblock.secure.proxy.vpn.Host;
import com.ss.unblock.secure.proxy.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.eventbus.EventBus;

@RunWith(RobolectricTestRunner.class)
public class AdCenterTest {

    /**
     * Every ad is a banner for place main; only the key and the enabled flag differ, and the
     * assertions expect UNIT keys to load and the bad- keys to fail.
     */
    private static AdData ad(String key, boolean enable) {
        AdData data = new AdData();
        data.setKey(key);
        data.setType("banner");
        data.setPlace("main");
        data.setEnable(enable);
        return data;
    }

    private static final String UNIT = "ca-app-pub-1000000000000001/";

    @Test
    public void failedKeysFallBackToTheNextAndDisabledKeysAreSkipped() {
        List<String> loaded = new ArrayList<>();
        // Records the key of each AdData posted under 69; by the end the list must still hold
        // exactly one key.
        EventBus.getInstance().register((what, data) -> loaded.add(((AdData) data).getKey()), 69);
        AdData disabled = ad(UNIT + "4000000001", false);
        AdData first = ad(UNIT + "4000000002", true);
        AdData after = ad(UNIT + "4000000003", true);
        List<AdData> chain = List.of(ad("bad-1", true), disabled, ad("bad-2", true), first, after);
        AdCenter.INSTANCE.preload(chain);
        Host.run(500);
        // Only first is loaded: after follows a success, so it is never tried and stays uncached.
        assertEquals(List.of(first.getKey()), loaded);
        assertTrue(AdCenter.INSTANCE.hasAnyCachedAd(List.of(first)));
        assertFalse(AdCenter.INSTANCE.hasAnyCachedAd(List.of(disabled, after)));

        FrameLayout container = new FrameLayout(Host.app());
        assertTrue(AdCenter.INSTANCE.fillFirstAd(container, chain, R.layout.google_ad_card_view));
        assertEquals("Ad 4000000002", ((TextView) container.findViewById(R.id.ad_headline)).getText().toString());
        // The first fill took the only cached ad and nothing else was loaded, so a second fill
        // with the same chain returns false.
        assertFalse(AdCenter.INSTANCE.fillFirstAd(container, chain, R.layout.google_ad_card_view));

        AdData silent = ad(UNIT + "4000000004", true);
        AdCenter.INSTANCE.preloadSilently(List.of(ad("bad-3", true), ad("bad-4", true)));
        AdCenter.INSTANCE.preloadSilently(List.of(silent));
        Host.run(500);
        assertTrue(AdCenter.INSTANCE.hasAnyCachedAd(List.of(silent)));
        // Still 1, because the silent preloads posted nothing under 69: neither the two failing
        // keys nor the silent ad that cached.
        assertEquals(1, loaded.size());
    }
}
