/*
 * Stateless singleton observer that passes each emitted ad list to AdCenter's silent preload;
 * NewMainActivity attaches it to the connect-place banner ads.
 */
package com.proxy.free.ui;

import androidx.lifecycle.Observer;

import app.ads.nativead.AdCenter;

import com.proxy.base.model.AdData;

import java.util.List;

final class ConnectEventObserver implements Observer<List<AdData>> {
    public static final ConnectEventObserver INSTANCE = new ConnectEventObserver();

    ConnectEventObserver() {
    }

    @Override
    public final void onChanged(List<AdData> list) {
        AdCenter.INSTANCE.preloadSilently(list);
    }
}
