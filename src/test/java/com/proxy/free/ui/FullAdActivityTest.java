/*
 * Checks that a cached "start" interstitial opens FullAdActivity over NewMainActivity at launch.
 * The skip label counts down once per second and ignores taps and back presses until it reads
 * "Skip", and after skipping, the main screen's banner loads. Ads for the start place are read
 * from the Room ad table filled by refreshConfig, then preloaded before the main screen opens.
 */
package com.proxy.free.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.proxy.base.model.AdData;
import com.proxy.base.room.Room;
import com.ss.unblock.secure.proxy.vpn.Host;
import com.ss.unblock.secure.proxy.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.ads.nativead.AdCenter;
import app.ads.nativead.DataCenter;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class FullAdActivityTest {

    private static String headline(Activity activity) {
        TextView headline = ((ViewGroup) activity.findViewById(R.id.layout_ad_container)).findViewById(R.id.ad_headline);
        return headline == null ? null : headline.getText().toString();
    }

    @Test
    public void startAdCoversTheMainScreenAndSkipsOnlyAfterTheCountdown() throws Exception {
        StandInServers.start();
        Thread refresh = new Thread(() -> DataCenter.instance.refreshConfig(true));
        refresh.start();
        refresh.join();
        List<AdData> start = Room.Companion.getInstance().getAdDao().queryAds("interstitial", "start");
        AdCenter.INSTANCE.preloadSilently(start);
        // The main screen shows the interstitial only if one is already cached, so the test waits
        // for the preload before launching.
        assertTrue(Host.until(() -> AdCenter.INSTANCE.hasAnyCachedAd(start), 5000));
        Activity main = Host.launch(new Intent(Host.app(), NewMainActivity.class));
        Host.run(100);
        Activity ad = Host.top();
        assertTrue(ad instanceof FullAdActivity);
        assertEquals("Ad 2000000001", headline(ad));

        TextView skip = ad.findViewById(R.id.tv_timing);
        // The label reads "Skip in 3 s" twice because the first check runs before any time has
        // passed. Each round taps skip and sends a full back press, down then up, and none of
        // these may close the ad before the label becomes "Skip".
        for (String text : new String[]{"Skip in 3 s", "Skip in 3 s", "Skip in 2 s", "Skip in 1 s", "Skip in 0 s"}) {
            assertEquals(text, skip.getText().toString());
            skip.performClick();
            ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            Host.run(1000);
        }
        assertSame(ad, Host.top());
        // The main screen's banner stays unloaded while the ad covers it.
        assertNull(headline(main));
        assertEquals("Skip", skip.getText().toString());
        skip.performClick();
        Host.run(100);
        assertSame(main, Host.top());
        // Once the ad is skipped, the main screen fills its card with banner 3000000001.
        assertTrue(Host.until(() -> "Ad 3000000001".equals(headline(main)), 5000));
    }
}
