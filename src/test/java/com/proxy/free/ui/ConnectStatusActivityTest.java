/*
 * Drives ConnectStatusActivity after DataCenter has fetched its ad config from StandInServers. The
 * connected screen draws a tick and fills its banner card. Leaving it goes through a cached
 * interstitial in FullAdActivity or, with nothing cached, just closes. The expected headlines such
 * as "Ad 3000000002" come from the served data, so the chosen data directory fixes which ad ids
 * appear.
 */
package com.proxy.free.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ss.unblock.secure.proxy.vpn.Host;
import com.ss.unblock.secure.proxy.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.ads.nativead.DataCenter;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectStatusActivityTest {

    /**
     * A null path clears standin.data so no directory set by another test is used. The refresh
     * runs on its own thread and is joined, so the config is stored before the activity launches.
     */
    private static Activity open(String data, boolean connected) throws Exception {
        if (data == null) {
            System.clearProperty("standin.data");
        } else {
            System.setProperty("standin.data", data);
        }
        StandInServers.start();
        Thread refresh = new Thread(() -> DataCenter.instance.refreshConfig(true));
        refresh.start();
        refresh.join();
        return Host.launch(new Intent(Host.app(), ConnectStatusActivity.class).putExtra("connected", connected));
    }

    /**
     * Returns null while the ad container holds no view with a headline, so polling can begin
     * before the banner loads.
     */
    private static String headline(Activity activity) {
        TextView headline = ((ViewGroup) activity.findViewById(R.id.layout_ad_container)).findViewById(R.id.ad_headline);
        return headline == null ? null : headline.getText().toString();
    }

    @Test
    public void connectedScreenShowsTickAndBannerAndLeavesThroughTheInterstitial() throws Exception {
        Activity status = open(null, true);
        View tick = status.findViewById(R.id.tick_view_accent);
        // Drawing the tick into a bitmap and reading its centre pixel checks that something was
        // painted, since a transparent pixel reads 0. The NATIVE graphics mode on the class makes
        // this drawing real.
        Bitmap drawn = Bitmap.createBitmap(tick.getWidth(), tick.getHeight(), Bitmap.Config.ARGB_8888);
        tick.draw(new Canvas(drawn));
        assertNotEquals(0, drawn.getPixel(tick.getWidth() / 2, tick.getHeight() / 2));
        assertTrue(Host.until(() -> "Ad 3000000002".equals(headline(status)), 5000));
        Host.run(500);
        ViewGroup toolbar = status.findViewById(R.id.toolbar);
        // The toolbar's navigation button is found as its ImageButton child and clicked to leave
        // the screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        Host.run(100);
        // Leaving destroys the status screen and puts FullAdActivity on top, showing interstitial
        // 2000000002.
        assertTrue(status.isDestroyed());
        assertTrue(Host.top() instanceof FullAdActivity);
        assertEquals("Ad 2000000002", headline(Host.top()));
    }

    @Test
    public void leavingWithNoInterstitialCachedJustCloses() throws Exception {
        Activity below = Host.launch(new Intent(Host.app(), WebBrowserActivity.class).putExtra("url", "file:///android_asset/faq.html"));
        // This data set has no interstitial to cache, so going back must return straight to the
        // browser activity below.
        Activity status = open("src/test/resources/status", false);
        assertTrue(Host.until(() -> "Ad 3000000098".equals(headline(status)), 5000));
        Host.run(500);
        status.onBackPressed();
        Host.run(100);
        assertSame(below, Host.top());
        // Cleared so that later tests in the same JVM don't read this directory.
        System.clearProperty("standin.data");
    }
}
