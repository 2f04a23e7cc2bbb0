package app.util;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.proxy.base.model.AdData;
import com.vpn.control.R;
import app.ads.nativead.AdCenter;
import app.logger.AppContext;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AdCardHelper {
    public static final AdCardHelper INSTANCE = new AdCardHelper();
    private static int screenWidth;

    private AdCardHelper() {
    }

    private final float getScreenWidth() {
        if (screenWidth == 0) {
            Application application = AppContext.getCurrentApplication();
            Intrinsics.checkExpressionValueIsNotNull(application, "SupportApplication.getApplication()");
            Resources resources = application.getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "SupportApplication.getApplication().resources");
            screenWidth = resources.getDisplayMetrics().widthPixels;
        }
        return (float) screenWidth;
    }

    @SuppressLint({"ObjectAnimatorBinding"})
    private final void applyLayoutAnimation(ViewGroup viewGroup) {
        LayoutTransition layoutTransition = new LayoutTransition();
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(null, "translationX", new float[]{getScreenWidth(), 0.0f});
        Intrinsics.checkExpressionValueIsNotNull(ofFloat, "animator");
        ofFloat.setInterpolator(new LinearInterpolator());
        layoutTransition.setDuration(2, 500);
        layoutTransition.setAnimator(2, ofFloat);
        viewGroup.setLayoutTransition(layoutTransition);
    }

    public final boolean showAdCard(ViewGroup viewGroup, AdData adData) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "group");
        applyLayoutAnimation(viewGroup);
        return AdCenter.INSTANCE.fillAdView(viewGroup, adData, R.layout.google_ad_card_view);
    }

    public final boolean showAdCards(ViewGroup viewGroup, List<AdData> list) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "group");
        applyLayoutAnimation(viewGroup);
        return AdCenter.INSTANCE.fillFirstAd(viewGroup, list, R.layout.google_ad_card_view);
    }

    public final boolean showFullScreenAds(ViewGroup viewGroup, List<AdData> list) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "group");
        return AdCenter.INSTANCE.fillFirstAd(viewGroup, list, R.layout.google_ad_full_view);
    }
}
