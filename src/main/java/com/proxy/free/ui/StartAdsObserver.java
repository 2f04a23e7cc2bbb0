package com.proxy.free.ui;

import androidx.lifecycle.Observer;

import app.ads.nativead.AdCenter;

import com.proxy.base.model.AdData;

import java.util.List;

/**
 * Preloads each time the list changes, whether or not ads are already cached.
 */
final class StartAdsObserver implements Observer<List<AdData>> {

    public static final StartAdsObserver instance = new StartAdsObserver();

    @Override
    public void onChanged(List<AdData> ads) {
        AdCenter.INSTANCE.preloadSilently(ads);
    }
}
