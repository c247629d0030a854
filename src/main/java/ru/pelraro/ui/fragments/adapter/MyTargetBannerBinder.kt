/*
 * Drives one banner slot from a MailAd that the factory builds on a shared cache taken from the
 * ServiceLocator. requestAd starts a load, and its results come back through MyTargetListener to
 * onRequestOk or onRequestError. Those two set the adLoaded and requestFailed flags.
 * updateBannerState reads the flags to decide whether to reset and reload, bind the holder, report
 * the failure again, or show progress. The holder's root view is registered with the ad in
 * onViewAttached once the ad has loaded, and unregistered in onDetach.
 */
package ru.pelraro.ui.fragments.adapter

import android.content.Context

import java.lang.ref.WeakReference

import ru.pelraro.MailApplication
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.data.entities.AdLocation
import ru.pelraro.data.entities.AdvertisingBanner
import ru.pelraro.logic.content.ads.MailAd
import ru.pelraro.march.pechkin.ServiceLocator
import ru.pelraro.ui.fragments.adapter.ad.AdComponent
import ru.pelraro.ui.fragments.adapter.ad.g.TextAdBinder
import ru.pelraro.ui.fragments.adapter.mytarget.MyTargetAdFactory
import ru.pelraro.utils.isPortraitOrientation
import ru.pelraro.utils.isTablet

class MyTargetBannerBinder(
    context: Context,
    banner: AdvertisingBanner,
    locationType: AdLocation.Type,
    factory: MyTargetAdFactory,
    adsLoadArbiter: AdsLoadArbiter
) : BaseBannerAdapter<BannerViewHolder>(context, banner, locationType, adsLoadArbiter) {

    private val myTargetAd: MailAd
    /**
     * The listener keeps only a weak reference, so a pending load does not keep this binder
     * reachable, and callbacks that arrive after it is collected are dropped.
     */
    private val listener = MyTargetListener(this)

    private var adLoaded: Boolean = false
    private var requestFailed: Boolean = false

    init {
        val cache = ServiceLocator
            .get(MailApplication.from(context), AdComponent::class.java, AdComponent::myTargetBannerCache)
        myTargetAd = factory.create(cache)
    }

    private fun bindBanner() {
        prepareBannerView()
        holder?.let {
            // The content view is enabled or disabled according to isBannerEnabled each time the
            // banner is bound.
            it.contentView?.isEnabled = isBannerEnabled()
        }
        onBannerBound(current.type.name, getPlacementId())
        // This is the same registration that onRequestOk performs, so a binder may be registered
        // more than once for BannerViewHolder.
        registerHolderType()
    }

    private fun registerHolderType() {
        binderRegistry.register(BannerViewHolder::class.java, TextAdBinder(myTargetAd))
    }

    private fun isAdMissing(): Boolean = myTargetAd.hasAd().not()

    private fun onBannerClick(banner: String) {
        MailAppDependencies.analytics(context).adMTBannerClick(
            adSlot,
            adPosition,
            myTargetAd.adSource,
            getPlacementId(),
            banner
        )
    }

    /**
     * requestFailed stays set until a later load succeeds, so updateBannerState reports the failure
     * again until then unless the ad goes missing first.
     */
    private fun onRequestError(errorMessage: String?) {
        requestFailed = true
        // Loading is finished before the failure is reported.
        finishLoading()
        onLoadingFailed("loading")
        MailAppDependencies.analytics(context).adMTRequestError(
            errorMessage,
            adSlot,
            adPosition,
            myTargetAd.adSource,
            loadingAnalyticsTime,
            getPlacementId()
        )
    }

    private fun onRequestOk() {
        adLoaded = true
        requestFailed = false
        // Both flags are set before this check, so if no holder exists yet, a later
        // updateBannerState sees adLoaded with isBound false and binds then.
        if (holder == null) {
            return
        }
        finishLoading()
        registerHolderType()
        onBannerLoaded()
        MailAppDependencies.analytics(context).adMTRequestOk(
            adSlot,
            adPosition,
            myTargetAd.adSource,
            loadingAnalyticsTime,
            getPlacementId()
        )
    }

    private fun onBannerShown(banner: String) {
        MailAppDependencies.analytics(context).adMTBannerShown(
            adSlot,
            adPosition,
            myTargetAd.adSource,
            getPlacementId(),
            banner
        )
    }

    /**
     * The placement id must be numeric, because requestAd converts it with toInt, which throws on
     * any other text.
     */
    private fun getPlacementId(): String = current.placementId

    private fun buildAdInfo(myTargetAd: MailAd): String {
        return StringBuilder().apply {
            append("placementId: ")
            append(getPlacementId())
            append("\n")
            append("title: ")
            append(myTargetAd.getTitle())
            append("\n")
            append("body: ")
            append(myTargetAd.getDescription())
            append("\n")
            append("btnTitle: ")
            append(myTargetAd.getCtaTitle())
            append("\n")
            append("imageUrl: ")
            append(myTargetAd.getImageUrl())
            append("\n")
            append("rating: ")
            append(myTargetAd.getRating())
        }.toString()
    }

    companion object {
        private const val ADS_NOT_FOUND = "ads_not_found"
    }

    private class MyTargetListener(myTargetBannerBinder: MyTargetBannerBinder) : MailAd.AdLoadingListener {
        private val bannerRef: WeakReference<MyTargetBannerBinder> = WeakReference(myTargetBannerBinder)

        override fun onBannerClick(type: String) {
            bannerRef.get()?.onBannerClick(type)
        }

        override fun onRequestError(errorReason: String?) {
            bannerRef.get()?.onRequestError(errorReason)
        }

        override fun onBannerShown(type: String) {
            bannerRef.get()?.onBannerShown(type)
        }

        override fun onAdLoaded() {
            bannerRef.get()?.onRequestOk()
        }
    }

    /**
     * With an ad present this gives newline-separated key/value text, and otherwise the
     * ADS_NOT_FOUND marker.
     */
    override fun getAdDescription(): String = if (myTargetAd.hasAd()) buildAdInfo(myTargetAd) else ADS_NOT_FOUND

    override fun onDetach() {
        myTargetAd.unregisterView()
        super.onDetach()
    }

    override fun onViewAttached() {
        // Registration needs both a loaded ad and a holder, so attaching before load completes
        // registers nothing.
        if (isAdLoaded() && holder != null) {
            myTargetAd.registerView(holder?.rootView)
        }
    }

    override fun reloadIfMissing() {
        if (isAdMissing()) {
            startLoading()
        }
    }

    protected fun resetBanner() {
        holder?.rootView?.setOnClickListener(null)
        holder?.showProgress()

        // An expired banner is not reloaded and keeps showing progress.
        if (banner.isExpired().not()) {
            startLoading()
            notifyLoadingStarted()
        }
    }

    override fun updateBannerState() {
        // The first matching branch wins. A missing ad resets even when requestFailed is set. When
        // the ad is loaded and already bound, with no failure, no branch runs and nothing changes.
        when {
            isAdMissing() -> resetBanner()
            isAdLoaded() && isBound().not() -> bindBanner()
            requestFailed -> onLoadingFailed("loading")
            isAdLoaded().not() -> holder?.showProgress()
        }
    }

    override fun requestAd() {
        val ctx = context
        val isTablet = ctx.isTablet()
        val isPortraitOrientation = ctx.isPortraitOrientation()
        // On a tablet in landscape, the request goes straight to onRequestError without calling
        // load.
        if (isTablet && !isPortraitOrientation) {
            onRequestError("Multiformat banner must not show on tablet portrait orientation")
            return
        }
        // toInt throws NumberFormatException if placementId is not an integer string.
        myTargetAd.load(getPlacementId().toInt(), listener, context.applicationContext, current, 1, adSlot)
        MailAppDependencies.analytics(context).adMTRequest(
            adSlot,
            adPosition,
            getPlacementId()
        )
    }

    override fun isAdLoaded(): Boolean = adLoaded
}
