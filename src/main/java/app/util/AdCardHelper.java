/*
 * Places native ad views into a container through AdCenter, using a card layout or a full-screen
 * layout. The card methods first install a LayoutTransition that slides appearing children in from
 * the right edge of the screen over 500 ms. The full-screen method adds views with no such
 * animation. Each method returns AdCenter's boolean result unchanged.
 */
package app.util;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
    /**
     * Screen width in pixels, read on first use; zero means it has not been read yet.
     */
    private static int screenWidth;

    private AdCardHelper() {
    }

    private final float getScreenWidth() {
        // Read only once from the application's display metrics, so a later rotation or width
        // change is not picked up.
        if (screenWidth == 0) {
            screenWidth = AppContext.getCurrentApplication().getResources().getDisplayMetrics().widthPixels;
        }
        return (float) screenWidth;
    }

    @SuppressLint({"ObjectAnimatorBinding"})
    private final void applyLayoutAnimation(ViewGroup viewGroup) {
        LayoutTransition layoutTransition = new LayoutTransition();
        // The animator has no target of its own; the LayoutTransition applies it to each appearing
        // child, moving translationX from the screen width (off to the right) down to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(null, "translationX", getScreenWidth(), 0.0f);
        animator.setInterpolator(new LinearInterpolator());
        layoutTransition.setDuration(LayoutTransition.APPEARING, 500);
        layoutTransition.setAnimator(LayoutTransition.APPEARING, animator);
        // Replaces any transition the group already had, on every call.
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
        // The list method delegates to fillFirstAd, which decides which element of the list is
        // shown.
        return AdCenter.INSTANCE.fillFirstAd(viewGroup, list, R.layout.google_ad_card_view);
    }

    public final boolean showFullScreenAds(ViewGroup viewGroup, List<AdData> list) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "group");
        return AdCenter.INSTANCE.fillFirstAd(viewGroup, list, R.layout.google_ad_full_view);
    }
}
