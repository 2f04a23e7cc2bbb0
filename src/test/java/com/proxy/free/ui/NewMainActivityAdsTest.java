/*
 * Checks how NewMainActivity fills its ad card from the banners cached for the main place. The
 * card shows the first main banner after the config refresh and switches to a main banner
 * preloaded later. Banners cached for the connect place must not replace it. The privacy policy is
 * dismissed first so its dialog isn't shown at launch.
 */
package com.proxy.free.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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
import app.util.AppPreferences;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityAdsTest {

    /**
     * Returns null until a banner view with a headline exists inside the container.
     */
    private static String card(ViewGroup cards) {
        TextView headline = cards.findViewById(R.id.ad_headline);
        return headline == null ? null : headline.getText().toString();
    }

    @Test
    public void mainBannersFillTheCardsAndNewlyLoadedOnesAreAdded() throws Exception {
        StandInServers.start();
        AppPreferences.INSTANCE.dismissPrivacyPolicy();
        Thread refresh = new Thread(() -> DataCenter.instance.refreshConfig(true));
        refresh.start();
        refresh.join();
        Activity main = Host.launch(new Intent(Host.app(), NewMainActivity.class));
        ViewGroup cards = main.findViewById(R.id.layout_ad_container);
        // After the config refresh, the card shows main banner 3000000001.
        assertTrue(Host.until(() -> "Ad 3000000001".equals(card(cards)), 5000));

        AdData fresh = new AdData();
        fresh.setKey("ca-app-pub-1000000000000001/3000000009");
        fresh.setType("banner");
        fresh.setPlace("main");
        // A main banner preloaded after launch must take over the card.
        AdCenter.INSTANCE.preload(List.of(fresh));
        assertTrue(Host.until(() -> "Ad 3000000009".equals(card(cards)), 5000));
        List<AdData> connect = Room.Companion.getInstance().getAdDao().queryAds("banner", "connect");
        // Connect-place banners are cached too; the card must stay on the main banner despite
        // them.
        AdCenter.INSTANCE.preload(connect);
        // The result is not asserted; this only waits for the connect banners to load before
        // checking the card.
        Host.until(() -> AdCenter.INSTANCE.hasAnyCachedAd(connect), 5000);
        Host.run(300);
        assertEquals("Ad 3000000009", card(cards));
        // The container holds one view, so a newer banner replaces the shown one rather than being
        // added next to it.
        assertEquals(1, cards.getChildCount());
    }
}
