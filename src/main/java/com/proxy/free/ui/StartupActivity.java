/*
 * Splash activity that holds the app back until startup checks pass. onCreate only records the
 * region check, and onResume runs the rest once. A blocked region gets a notice. Otherwise the
 * privacy dialog appears when AppPreferences asks for it, and initAppData starts directly or after
 * Agree. initAppData launches both refreshes and the text animation. Each of these decrements
 * countdown and calls navigateToMainIfReady.
 */
package com.proxy.free.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.server.viewmodel.ServerViewModel;
import app.util.AppPreferences;
import app.util.AppUtils;

import com.hanks.htextview.scale.ScaleTextView;
import com.proxy.free.ViewIds;
import com.proxy.free.ui.base.BaseActivity;
import com.ss.unblock.secure.proxy.vpn.R;

import java.util.HashMap;

/**
 * Splash screen. The main screen opens only after three steps: the refreshConfig result, the
 * refreshServers(false) result and the end of the text animation. The region check and the
 * privacy dialog come first.
 */
public final class StartupActivity extends BaseActivity {

    @Override
    public void finish() {
        // Every exit path (Refuse, the region notice, navigation to main) goes through finish, and
        // onResume checks this flag.
        finishing = true;
        super.finish();
    }

    private void initAppData() {
        final ServerViewModel vm = ViewModelProviders.of(this).get(ServerViewModel.class);
        // The refreshConfig result counts one step and starts the "start" and "main" ad observers.
        vm.refreshConfig().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // The order of the three steps does not matter, because navigateToMainIfReady acts
                // only when countdown is exactly 0.
                countdown -= 1;
                // Attached inside the config callback, so ad lists are observed only after the
                // config refresh has reported.
                vm.observeInterstitialAds("start").observe(StartupActivity.this, StartAdsObserver.instance);
                vm.observeBannerAds("main").observe(StartupActivity.this, MainAdsObserver.instance);
                navigateToMainIfReady();
            }
        });
        vm.refreshServers(false).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                countdown -= 1;
                navigateToMainIfReady();
            }
        });
        // The animation starts at once and runs alongside both refreshes.
        runStartupAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        regionBlocked = AppUtils.isChineseRegion();
    }

    private void showPrivacyDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_policy, null);
        ((WebView) view.findViewById(R.id.web_view)).loadUrl("file:///android_asset/pp.html");
        // Not cancelable, so the user must choose: Refuse finishes the activity, and Agree starts
        // initAppData and records through AppPreferences that the policy was dismissed.
        Dialog dialog = new AlertDialog.Builder(this).setTitle("Privacy Policy").setView(view).setCancelable(false)
                .setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initAppData();
                        AppPreferences.INSTANCE.dismissPrivacyPolicy();
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
        // getWindow can return null; when it doesn't, the dialog is sized to 95% of screen width
        // and 85% of height, so 1080x1920 pixels gives 1026x1632.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.95F),
                    (int) (getResources().getDisplayMetrics().heightPixels * 0.85F));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs again after dialogs and on return to the app. This guard keeps a finishing
        // activity, or one whose startup has begun, from opening a dialog or starting init again.
        if (finishing || started) {
            return;
        }
        started = true;
        if (regionBlocked) {
            // Non-cancelable notice whose only button dismisses it and finishes, so initAppData is
            // never reached for a blocked region.
            new AlertDialog.Builder(this, R.style.DialogTheme)
            .setTitle("通知")
            .setMessage("很抱歉，由于此地区政策原因，将不在此地区提供使用！请谅解！")
            .setCancelable(false)
            .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).create().show();
        } else {
            if (AppPreferences.INSTANCE.isShowPrivacyPolicy()) {
                showPrivacyDialog();
            } else {
                initAppData();
            }
        }
    }

    private void runStartupAnimation() {
        ((ScaleTextView) findCachedView(ViewIds.tv_animation)).post(new Runnable() {
            @Override
            public void run() {
                ((ScaleTextView) findCachedView(ViewIds.tv_animation)).animateText("Checking network setting");
                ((ScaleTextView) findCachedView(ViewIds.tv_animation)).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ScaleTextView) findCachedView(ViewIds.tv_animation)).animateText("Detecting server signal");
                        ((ScaleTextView) findCachedView(ViewIds.tv_animation)).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((ScaleTextView) findCachedView(ViewIds.tv_animation)).animateText("Detecting server speed");
                                ((ScaleTextView) findCachedView(ViewIds.tv_animation)).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The animation counts as done only here; the tip view is
                                        // shown afterwards even if navigation has just finished
                                        // this activity.
                                        countdown -= 1;
                                        navigateToMainIfReady();
                                        TextView tipView = (TextView) findCachedView(ViewIds.tv_tip);
                                        tipView.setVisibility(View.VISIBLE);
                                    }
                                }, 1000L);
                            }
                        }, 1800L);
                    }
                }, 1800L);
            }
        });
    }

    // Opens the main screen once all startup steps have finished
    private void navigateToMainIfReady() {
        // Any nonzero value means a step is pending; after the config result and the animation,
        // countdown is 3 - 2 = 1, and this returns until the server result arrives.
        if (countdown != 0) {
            return;
        }
        startActivity(new Intent(this, NewMainActivity.class));
        // Finishing removes the splash, so back from the main screen does not return here.
        finish();
    }

    private boolean finishing;

    /**
     * Set on the first onResume that passes the guard and never reset.
     */
    private boolean started;

    private boolean regionBlocked;

    /**
     * Number of pending startup steps: refreshConfig, refreshServers and animation.
     */
    private int countdown = 3;

    private HashMap<Integer, View> viewCache;

    // Caches view lookups by id
    public View findCachedView(int id) {
        // The map is created on first use. A stored null is looked up again on the next call,
        // since get returns null for it.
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
}
