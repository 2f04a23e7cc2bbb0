// Stand-in for Google Mobile Ads' AdListener (ad service SDK not available).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
