/*
 * Full-screen interstitial screen. showIfAvailable queries stored "interstitial" ads for a place
 * and starts this activity only if AdCenter has one of them cached, passing the list as the
 * "ad_data" extra. onCreate shows those ads in the ad container and then runs a countdown on the
 * timing label. Back is swallowed, and the label closes the activity only after skipEnabled is set
 * at the end of the countdown.
 */
package com.proxy.free.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.nativead.AdCenter;
import app.util.AdCardHelper;

import com.proxy.base.model.AdData;
import com.proxy.base.room.Room;
import com.proxy.free.ViewIds;
import com.ss.unblock.secure.proxy.vpn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FullAdActivity extends AppCompatActivity {

    public static final FullAdLauncher launcher = new FullAdLauncher();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_ad);
        // May be null if the activity is started without the "ad_data" extra.
        adList = getIntent().getParcelableArrayListExtra("ad_data");
        FrameLayout container = (FrameLayout) findCachedView(ViewIds.layout_ad_container);
        AdCardHelper.INSTANCE.showFullScreenAds(container, adList);
        ((FrameLayout) findCachedView(ViewIds.container)).setOnClickListener(NoOpClickListener.instance);
        ((TextView) findCachedView(ViewIds.tv_timing)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the countdown ends are ignored.
                if (skipEnabled) {
                    finish();
                }
            }
        });
        startCountdown();
    }

    private void startCountdown() {
        final Handler handler = new Handler(Looper.getMainLooper());
        TextView timingView = (TextView) findCachedView(ViewIds.tv_timing);
        Context applicationContext = getApplicationContext();
        timingView.setText(applicationContext.getResources().getString(R.string.skip_ads_after, countdown));
        // Trace with countdown starting at 3: the label reads 3 at start. After each following
        // second it reads 3, 2, 1 and then 0, and the value drops to -1. At about 5 seconds the
        // skip text appears and skipEnabled is set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (countdown == -1) {
                    ((TextView) findCachedView(ViewIds.tv_timing)).setText(R.string.skip_ads);
                    skipEnabled = true;
                } else {
                    TextView view = (TextView) findCachedView(ViewIds.tv_timing);
                    Context context = getApplicationContext();
                    view.setText(context.getResources().getString(R.string.skip_ads_after, countdown));
                    countdown -= 1;
                    handler.postDelayed(this, 1000L);
                }
            }
        }, 1000L);
    }

    // Back is blocked while the ad is shown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // Caches view lookups by id
    public View findCachedView(int id) {
        // The map is built lazily. A null result is stored, but because get returns null that id
        // is looked up again next time.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    private List<AdData> adList;

    /**
     * Seconds shown on the label; the runnable decrements it after each update and stops
     * rescheduling once it reaches -1.
     */
    private int countdown = 3;

    private boolean skipEnabled;

    private HashMap<Integer, View> viewCache;

    public static final class FullAdLauncher {

        private FullAdLauncher() {
        }

        public final boolean showIfAvailable(Activity activity, String place) {
            List<AdData> adList = Room.Companion.getInstance().getAdDao().queryAds("interstitial", place);
            // A null query result, or a list with nothing cached, returns false without starting
            // anything, so callers keep their own transition.
            if (adList != null && AdCenter.INSTANCE.hasAnyCachedAd(adList)) {
                Intent intent = new Intent(activity, FullAdActivity.class);
                intent.putExtra("ad_data", new ArrayList<>(adList));
                activity.startActivity(intent);
                return true;
            }
            return false;
        }
    }
}
