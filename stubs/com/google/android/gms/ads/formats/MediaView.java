// Stand-in for Google Mobile Ads' MediaView (ad service SDK not available): the frame an ad's
// media goes in, inflated from the ad layouts.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
