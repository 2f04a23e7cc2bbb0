// Stand-in for Google Mobile Ads' MobileAds (ad service SDK not available); nothing to set up offline.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
