/*
 * load() first tries the shared cache under the key "slot/id". Only when the cache has nothing
 * does it fire adsCount network requests. The first ad to load is shown, and later ones are put in
 * the cache for the next MyTargetAd. Once an ad is shown, adEvents is its listener and forwards
 * clicks and shows. The getters read the banner and fall back to empty text or zero.
 */
package ru.pelraro.ui.fragments.adapter.mytarget

import android.content.Context
import android.view.View
import com.my.target.nativeads.NativeAd
import com.my.target.nativeads.banners.NativePromoBanner
import ru.pelraro.data.entities.AdsProvider
import ru.pelraro.logic.content.ads.MailAd

/**
 * A myTarget native ad as a [MailAd]: taken from the cache when an earlier request at the same
 * place and slot loaded more than it showed, else asked for from the network; its clicks and
 * shows go to the listener of the request.
 */
class MyTargetAd(private val cache: MyTargetBannerCache) : MailAd {

    private var ad: NativeAd? = null
    private var banner: NativePromoBanner? = null
    private var listener: MailAd.AdLoadingListener? = null
    /**
     * Set on every load, so it tells whether the current ad came from the cache or from the
     * network.
     */
    private var source = SOURCE_NETWORK
    /**
     * Listener of the shown ad. Load results are ignored here because the ad has already loaded;
     * clicks and shows go to the listener of the request.
     */
    private val adEvents = object : NativeAd.NativeAdListener {
        override fun onLoad(banner: NativePromoBanner, ad: NativeAd) {}

        override fun onNoAd(reason: String, ad: NativeAd) {}

        override fun onClick(ad: NativeAd) {
            listener?.onBannerClick(BANNER_TYPE)
        }

        override fun onShow(ad: NativeAd) {
            listener?.onBannerShown(BANNER_TYPE)
        }
    }

    override fun load(slotId: Int, listener: MailAd.AdLoadingListener, context: Context, provider: AdsProvider,
                      adsCount: Int, adSlot: String) {
        this.listener = listener
        // Joins place and slot. For example, slot "list" and id 5 give "list/5", and only requests
        // with both values equal share cached ads.
        val key = "$adSlot/$slotId"
        val cached = cache.take(key)
        if (cached != null) {
            source = SOURCE_CACHE
            show(cached, cached.banner)
            return
        }
        source = SOURCE_NETWORK
        var answers = 0
        // With an adsCount of 0 no request is made and the listener never hears back.
        repeat(adsCount) {
            val request = NativeAd(slotId, context)
            // Each request's listener delegates click and show to adEvents and overrides only the
            // two load outcomes.
            request.setListener(object : NativeAd.NativeAdListener by adEvents {
                override fun onLoad(banner: NativePromoBanner, ad: NativeAd) {
                    // Counts the answer. The first loaded ad is then shown and any later one is
                    // cached. For example, with adsCount 3 and all three loading, one is shown and
                    // two are cached.
                    answers++
                    if (this@MyTargetAd.ad == null) show(ad, banner) else cache.put(key, ad)
                }

                // Loads and failures share one counter. With adsCount 2, a load followed by a
                // no-ad brings answers to 2, but ad is already set, so no error is reported.
                override fun onNoAd(reason: String, ad: NativeAd) {
                    // The request has failed once every ad asked for has answered and none loaded.
                    if (++answers == adsCount && this@MyTargetAd.ad == null) {
                        listener.onRequestError(reason)
                    }
                }
            })
            request.load()
        }
    }

    private fun show(ad: NativeAd, banner: NativePromoBanner?) {
        this.ad = ad
        this.banner = banner
        // Replaces the listener the request set. For a cached ad this also cuts off the MyTargetAd
        // that asked for it, so clicks now reach the new owner.
        ad.setListener(adEvents)
        listener?.onAdLoaded()
    }

    /**
     * True only after show() has run with a non-null banner.
     */
    override fun hasAd(): Boolean = banner != null

    override fun getAdSource(): String = source

    override fun getTitle(): String = banner?.title.orEmpty()

    override fun getDescription(): String = banner?.description.orEmpty()

    /**
     * Falls back to the domain, so it gives the same text as getDomain().
     */
    override fun getFallbackDescription(): String = banner?.domain.orEmpty()

    override fun getDomain(): String = banner?.domain.orEmpty()

    override fun getCtaTitle(): String = banner?.ctaText.orEmpty()

    override fun getImageUrl(): String = banner?.imageUrl.orEmpty()

    override fun getRating(): Float = banner?.rating ?: 0f

    override fun registerView(adView: View?, clickableViews: List<View>?) {
        ad?.registerView(adView, clickableViews)
    }

    override fun registerView(adView: View?) {
        ad?.registerView(adView, null)
    }

    override fun unregisterView() {
        ad?.unregisterView()
    }

    private companion object {
        const val SOURCE_NETWORK = "network"
        const val SOURCE_CACHE = "cache"
        const val BANNER_TYPE = "native_banner"
    }
}
