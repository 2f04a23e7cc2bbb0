/*
 * Stateless singleton observer that hands each emitted ad list to AdCenter for silent preloading;
 * NewMainActivity attaches it to the connect-place interstitial ads.
 */
package com.proxy.free.ui;

import androidx.lifecycle.Observer;

import app.ads.nativead.AdCenter;

import com.proxy.base.model.AdData;

import java.util.List;

final class ConnectAdObserver implements Observer<List<AdData>> {
    public static final ConnectAdObserver INSTANCE = new ConnectAdObserver();

    ConnectAdObserver() {
    }

    @Override
    public final void onChanged(List<AdData> list) {
        AdCenter.INSTANCE.preloadSilently(list);
    }
}
