/*
 * Keeps one list banner's ad and the row showing it in step. Loads go through the shared
 * AdsLoadArbiter, which may refuse to start one and gives the time a finished load took. The bound
 * flag records whether the current row has been filled from the ad. It is cleared whenever the row
 * changes or detaches, or a new load starts, and bind refills the row through the BinderRegistry
 * only while the flag is set.
 */
package ru.pelraro.ui.fragments.adapter

import android.content.Context
import ru.pelraro.data.entities.AdLocation
import ru.pelraro.data.entities.AdsProvider
import ru.pelraro.data.entities.AdvertisingBanner
import ru.pelraro.util.log.Log

/**
 * The ad of one banner of a list with its row: a subclass asks its ad network for the ad of the
 * banner's current provider ([requestAd]) and shows it in the row ([updateBannerState]) through the
 * binder registered for the row's holder type. The list's adapter ([Host]) binds the rows, and
 * hears of a failed load to try the banner's next provider.
 */
abstract class BaseBannerAdapter<H : BannersAdapter.BannerHolder>(
    val context: Context,
    val banner: AdvertisingBanner,
    locationType: AdLocation.Type,
    private val adsLoadArbiter: AdsLoadArbiter
) {

    /** The list's adapter that shows the banner. */
    interface Host {
        /**
         * Read by isBannerEnabled; with no host set, the banner counts as enabled.
         */
        fun isEnabled(): Boolean

        /** The ad of the banner's current provider could not be had. */
        fun onLoadingFailed(adapter: BaseBannerAdapter<*>)
    }

    /** The binders that fill a row from the ad, by the row's holder type. */
    class BinderRegistry {
        /**
         * Keyed by the exact holder class: there is one binder per class, and a holder whose class
         * is a subclass of a registered type finds none.
         */
        private val binders = HashMap<Class<*>, ViewBinder2<*>>()

        fun <T> register(type: Class<T>, binder: ViewBinder2<T>) {
            // Registering the same type again replaces the earlier binder.
            binders[type] = binder
        }

        /**
         * A holder whose class has no binder is left as it is.
         */
        @Suppress("UNCHECKED_CAST")
        fun bind(holder: Any) {
            (binders[holder.javaClass] as ViewBinder2<Any>?)?.bindHolder(holder)
        }
    }

    var host: Host? = null

    /** The row that shows the banner now; null while none does. */
    var holder: H? = null
        private set

    val binderRegistry = BinderRegistry()

    /** The banner's place (folder, thread...) as the analytics name it. */
    val adSlot: String = locationType.name.lowercase()

    val adPosition: Int
        get() = banner.position

    /** How long the last load took, in milliseconds. */
    var loadingAnalyticsTime: Long = 0L
        private set

    private var loading = false
    private var bound = false

    /** The provider whose ad this loads: the banner's current one when it was made. */
    val current: AdsProvider = banner.currentProvider!!

    /** Asks for the ad when it is missing (a new banner's first load). */
    abstract fun reloadIfMissing()

    /** Shows the row as the ad's state asks: loading, the ad, or a failure. */
    abstract fun updateBannerState()

    abstract fun requestAd()

    abstract fun isAdLoaded(): Boolean

    /** A text for debugging: what ad the banner holds. */
    abstract fun getAdDescription(): String

    /** The row shows this banner now: it shows the ad's state, filled from the ad once it is bound. */
    fun bind(holder: H) {
        // A different row starts unfilled, while the same row bound again keeps its bound state.
        if (holder !== this.holder) {
            this.holder = holder
            bound = false
        }
        updateBannerState()
        if (bound) {
            binderRegistry.bind(holder)
        }
    }

    /** The row has come on screen. */
    open fun onViewAttached() {}

    /** The row no longer shows the banner. */
    open fun onDetach() {
        holder = null
        bound = false
    }

    /** The banner has left the list: a load still running no longer counts. */
    fun release() {
        onDetach()
        // The arbiter's finish is called only for a load that tryStart admitted and that has not
        // finished yet.
        if (loading) {
            finishLoading()
        }
    }

    fun isBound(): Boolean = bound

    protected fun isBannerEnabled(): Boolean = host?.isEnabled() ?: true

    protected fun startLoading() {
        // When the arbiter refuses, no ad is requested and loading stays false.
        if (adsLoadArbiter.tryStart(banner)) {
            loading = true
            requestAd()
        }
    }

    protected fun finishLoading() {
        loading = false
        loadingAnalyticsTime = adsLoadArbiter.finish(banner)
    }

    /** The row shows progress while a new ad loads: once loaded, the ad is bound to it anew. */
    protected fun notifyLoadingStarted() {
        bound = false
    }

    /** The row takes taps on the ad again. */
    protected fun prepareBannerView() {
        // Does nothing without a row or without its content view; a tap on the content view is
        // passed to the row's onClick.
        holder?.let { row -> row.contentView?.setOnClickListener { row.onClick(it) } }
    }

    protected fun onBannerBound(type: String, placementId: String) {
        bound = true
        LOG.d("Banner of $type, placement $placementId, bound at $adSlot $adPosition")
    }

    /** The ad has loaded while the row shows the banner: the row shows the ad. */
    protected fun onBannerLoaded() {
        // With no row showing the banner nothing is bound, and bound keeps its value until the
        // next bind calls updateBannerState.
        val row = holder ?: return
        prepareBannerView()
        bound = true
        binderRegistry.bind(row)
    }

    protected fun onLoadingFailed(stage: String) {
        LOG.d("No ad of ${current.type} at $adSlot $adPosition: $stage failed")
        // Without a host, the failure is only logged.
        host?.onLoadingFailed(this)
    }

    private companion object {
        val LOG: Log = Log.getLog(BaseBannerAdapter::class.java)
    }
}
