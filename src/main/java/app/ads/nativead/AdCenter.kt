/*
 * Loads native ads with the Google Mobile Ads AdLoader for an ordered list of AdData entries and
 * keeps each loaded ad in a stack for that entry's key. Later it inflates a layout, binds one
 * cached ad into it and puts it in a container. requestAds tries one entry at a time: a disabled
 * entry or a failed load moves on to the next index. A successful load is pushed onto the key's
 * stack and, unless the load is silent, posted as event 69 with the AdData. fillFirstAd and
 * fillAdView pop from those stacks, so a fill can only succeed after a preload has delivered an
 * ad.
 */
package app.ads.nativead

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import vpn.control.ViewIds

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.proxy.base.model.AdData

import app.logger.AppContext
import app.logger.Logger
import app.eventbus.EventBus

import java.util.LinkedHashMap
import java.util.Stack

object AdCenter {
    //缓存
    @Synchronized
    private fun takeCachedAd(data: AdData): UnifiedNativeAd? {
        // An unseen key gets an empty stack here, so the map gains an entry even when nothing can
        // be taken. Because the stack is last-in-first-out, the most recently loaded ad is handed
        // out first.
        var stack: Stack<UnifiedNativeAd>? = stacksByKey[data.key]
        if (stack == null) {
            stack = Stack()
            stacksByKey[data.key] = stack
        }
        // Any exception from pop is swallowed, so the method falls through to the warning and
        // returns null.
        try {
            if (stack.size > 0) {
                return stack.pop()
            }
        } catch (e: Exception) {
        }
        Logger.warn("ADCenter", "广告 没有缓存 key=" + data.key + " [" + AdCenter.describeAd(data) + "]")
        return null
    }

    @Synchronized
    private fun cacheAd(data: AdData, ad: UnifiedNativeAd) {
        // Uses the same get-or-create step as takeCachedAd, so an ad loaded for a key not seen
        // before still gets a stack.
        var stack: Stack<UnifiedNativeAd>? = stacksByKey[data.key]
        if (stack == null) {
            stack = Stack()
            stacksByKey[data.key] = stack
        }
        stack.push(ad)
        Logger.debug("ADCenter", "广告 放入缓存[count=" + stack.size + "个] key=" + data.key + " [" + AdCenter.describeAd(data) + "]")
    }

    /**
     * Returns 0 for a key that has never been mapped; unlike the other cache methods, this one is
     * not synchronized.
     */
    private fun cachedCount(data: AdData): Int {
        val stack: Stack<UnifiedNativeAd>? = stacksByKey[data.key]
        return stack?.size ?: 0
    }

    /**
     * Maps AdData.key to its stack, so entries that share a key also share one stack of ads.
     */
    private val stacksByKey = LinkedHashMap<String, Stack<UnifiedNativeAd>>()

    /**
     * Returns true as soon as any entry has at least one cached ad; a null or empty list returns
     * false.
     */
    fun hasAnyCachedAd(ads: List<AdData>?): Boolean {
        if (ads == null || ads.isEmpty()) return false
        for (ad in ads) {
            if (hasCachedAd(ad)) {
                return true
            }
        }
        return false
    }

    /**
     * A key mapped to an empty stack, as left behind by takeCachedAd on a new key, returns false
     * just like an unmapped key.
     */
    private fun hasCachedAd(data: AdData?): Boolean {
        if (data == null) {
            return false
        }
        if (stacksByKey[data.key] == null) {
            return false
        }
        val stack: Stack<UnifiedNativeAd>? = stacksByKey[data.key]
        if (stack == null || stack.isEmpty()) {
            return false
        }
        return stack.isNotEmpty()
    }

    /**
     * Tries the entries in list order and stops at the first one that fills the container. With
     * entries A and B, where A has no cached ad, the ad comes from B.
     */
    fun fillFirstAd(containerView: ViewGroup, ads: List<AdData>?, adViewLayoutRes: Int): Boolean {
        if (ads == null || ads.isEmpty()) return false
        for (data in ads) {
            if (fillAdView(containerView, data, adViewLayoutRes)) {
                return true
            }
        }
        return false
    }

    /**
     * The ad is popped before its view is built, so it leaves the cache even if inflation fails.
     * The method returns true only when a view was built, and then that view replaces all of the
     * container's previous children.
     */
    fun fillAdView(containerView: ViewGroup, data: AdData?, adViewLayoutRes: Int): Boolean {
        if (data == null) {
            return false
        }
        val ad = takeCachedAd(data)
        if (ad != null) {
            val adView = createAdView(ad, adViewLayoutRes)
            if (adView != null) {
                containerView.removeAllViews()
                containerView.addView(adView)
                Logger.debug("ADCenter", "广告 填充 key=" + data.key + " [" + AdCenter.describeAd(data) + "]")
                Logger.debug("ADCenter", "广告 缓存剩余 [" + cachedCount(data) + "个] key=" + data.key + " [" + AdCenter.describeAd(data) + "]")
                return true
            }
        }
        return false
    }

    fun preload(ads: List<AdData>?) {
        requestAds(ads, 0, 1, false)
    }

    /**
     * Works like preload, except the loaded ad is only cached and no event is posted.
     */
    fun preloadSilently(ads: List<AdData>?) {
        requestAds(ads, 0, 1, true)
    }

    class NativeAdLoadedListener(private val data: AdData, private val isSilentLoad: Boolean) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        /**
         * Caches the ad under the entry's key before any event is posted, so a listener reacting
         * to event 69 can already fill from the cache. Any exception here is swallowed.
         */
        override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
            try {
                cacheAd(data, unifiedNativeAd)
                if (!isSilentLoad) {
                    EventBus.post(69, data)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Holds the whole list and the current index so a failure can continue the chain. With three
     * entries, a failure at index 0 requests index 1, and a failure at index 2 stops because 3 is
     * not less than the size 3.
     */
    class NativeAdLoadCallback(private val key: String, private val data: AdData, private val currentIndex: Int, private val ads: List<AdData>, private val loadCount: Int, private val isSilentLoad: Boolean) : AdListener() {
        override fun onAdFailedToLoad(i: Int) {
            Logger.warn("ADCenter", "广告 请求失败 key=$key [${AdCenter.describeAd(data)}] 加载广告失败 -> ${AdCenter.describeErrorCode(i)}")
            val nextIndex = currentIndex + 1
            if (nextIndex < ads.size) {
                AdCenter.requestAds(ads, nextIndex, loadCount, isSilentLoad)
            }
        }

        /**
         * Only logs; caching happens in NativeAdLoadedListener.
         */
        override fun onAdLoaded() {
            Logger.debug("ADCenter", "广告 请求成功 key=" + key + " [" + AdCenter.describeAd(data) + "]" + " 加载成功！")
        }
    }

    /**
     * Inflates the layout without a parent, using the application context. It returns null if the
     * layout has no ViewIds.native_ad_view or if inflating or binding throws.
     */
    private fun createAdView(ad: UnifiedNativeAd, adLayoutRes: Int): View? {
        try {
            val inflater = LayoutInflater.from(AppContext.getCurrentApplication())
            val adView = inflater.inflate(adLayoutRes, null)
            val adLayout = adView.findViewById<UnifiedNativeAdView>(ViewIds.native_ad_view)
            if (adLayout != null) {
                bindAdView(ad, adLayout)
                return adView
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Gives text for the four AdRequest error codes it knows; any other code falls through to a
     * generic unknown-error text.
     */
    private fun describeErrorCode(errorCode: Int): String {
        when (errorCode) {
            AdRequest.ERROR_CODE_INTERNAL_ERROR -> return "code=" + errorCode + " 内部发生了一些事情; 例如，从广告服务器收到无效响应。"
            AdRequest.ERROR_CODE_INVALID_REQUEST -> return "code=" + errorCode + " 广告请求无效; 例如，广告单元ID不正确。"
            AdRequest.ERROR_CODE_NETWORK_ERROR -> return "code=" + errorCode + " 由于网络连接，广告请求未成功。"
            AdRequest.ERROR_CODE_NO_FILL -> return "code=" + errorCode + " 广告请求已成功，但由于缺少广告资源，因此未返回任何广告。"
        }
        return "code=" + errorCode + " 未知的请求错误！"
    }

    private fun describeAd(data: AdData?): String {
        return data?.description ?: ""
    }

    /**
     * currentIndex must be inside the list; callers start at 0 and advance only while nextIndex <
     * size. Only a disabled entry or a failed load advances the index, so a successful load ends
     * the chain.
     */
    private fun requestAds(ads: List<AdData>?, currentIndex: Int, loadCount: Int, isSilentLoad: Boolean) {
        if (ads == null || ads.isEmpty()) {
            return
        }
        val data = ads[currentIndex]
        val key = data.key
        // A disabled entry is skipped without a request; if it is the last entry, the chain ends
        // with nothing loaded.
        if (!data.enable) {
            Logger.error("ADCenter", "广告 被禁用 key=" + key + "[" + AdCenter.describeAd(data) + "]")
            val nextIndex = currentIndex + 1
            if (nextIndex < ads.size) {
                requestAds(ads, nextIndex, loadCount, isSilentLoad)
            }
            return
        }
        Logger.debug("ADCenter", "广告 请求 key=" + key + "[" + AdCenter.describeAd(data) + "]")
        // The entry's key serves both as the ad unit id here and as the cache key.
        val builder = AdLoader.Builder(AppContext.getCurrentApplication(), key)
        builder.forUnifiedNativeAd(NativeAdLoadedListener(data, isSilentLoad))

        builder.withNativeAdOptions(NativeAdOptions.Builder()
                .setVideoOptions(VideoOptions.Builder()
                        .setStartMuted(false)
                        .build())
                .build())

        val adLoader = builder.withAdListener(NativeAdLoadCallback(key, data, currentIndex, ads, loadCount, isSilentLoad)).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Each asset view is registered on the UnifiedNativeAdView before setNativeAd is called at the
     * end. The headline is always set. A null body or call to action becomes INVISIBLE and keeps
     * its space, while a null icon becomes GONE.
     */
    private fun bindAdView(ad: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        adView.mediaView = adView.findViewById(ViewIds.ad_media)
        adView.headlineView = adView.findViewById(ViewIds.ad_headline)
        adView.bodyView = adView.findViewById(ViewIds.ad_body)
        adView.callToActionView = adView.findViewById(ViewIds.ad_call_to_action)
        adView.iconView = adView.findViewById(ViewIds.ad_app_icon)
        (adView.headlineView as TextView).text = ad.headline
        if (ad.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = ad.body
        }
        if (ad.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = ad.callToAction
        }
        if (ad.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                    ad.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }
        adView.setNativeAd(ad)
    }
}
