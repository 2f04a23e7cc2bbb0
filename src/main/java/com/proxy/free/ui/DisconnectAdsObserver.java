/*
 * Shared observer for the "disconnect" interstitial ad list: when AdCenter has none of the listed
 * ads cached, it preloads them silently, otherwise it leaves them alone.
 */
package com.proxy.free.ui;

import androidx.lifecycle.Observer;

import app.ads.nativead.AdCenter;

import com.proxy.base.model.AdData;

import java.util.List;

final class DisconnectAdsObserver implements Observer<List<AdData>> {

    public static final DisconnectAdsObserver instance = new DisconnectAdsObserver();

    @Override
    public void onChanged(List<AdData> ads) {
        if (!AdCenter.INSTANCE.hasAnyCachedAd(ads)) {
            AdCenter.INSTANCE.preloadSilently(ads);
        }
    }
}
