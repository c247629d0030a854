/*
 * Holds a list row that shows a Google native ad: a rounded avatar image and the NativeAdView
 * container that the ad's asset views are registered on. The constructor rounds the avatar and
 * styles it from the ad design config. The row moves between content (avatar visible, ad container
 * gone), hidden (avatar invisible, container gone) and ad shown (container visible). clearAdViews
 * detaches every asset view from the NativeAdView, so a recycled row keeps no registration from an
 * earlier ad.
 */
package ru.pelraro.ui.fragments.adapter.ad.f

import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.nativead.NativeAdView
import com.vk.qr.R
import ru.pelraro.config.Configuration
import ru.pelraro.logic.content.BannerContent
import ru.pelraro.ui.fragments.adapter.BannerListener
import ru.pelraro.ui.fragments.adapter.BannersAdapter
import ru.pelraro.ui.fragments.adapter.ViewBinder
import ru.pelraro.ui.fragments.adapter.ad.AdDesigner
import ru.pelraro.ui.fragments.view.AppCompatRoundedImageView

class NativeAdViewHolder(itemView: ViewGroup, v: ViewBinder<BannersAdapter.BannerHolder, BannerContent>?, g: BannerListener?, designConfig: Configuration.AdConfig.AdDesignConfig) : BannersAdapter.NativeBannerHolder(itemView, v, g), AdHolder {

    val avatarView: AppCompatRoundedImageView = itemView.findViewById(R.id.checkbox)
    val nativeAdView: NativeAdView = itemView.findViewById(com.my.mail.R.id.google_native_ad)

    init {
        avatarView.applyRounding()
        AdDesigner.designIcon(this, avatarView, designConfig)
    }

    /**
     * Clearing the drawable keeps a recycled row from showing the previous avatar while a new one
     * loads.
     */
    override fun onUnbind() {
        super.onUnbind()
        avatarView.setImageDrawable(null)
    }

    override fun showAd() {
        nativeAdView.visibility = View.VISIBLE
    }

    override fun clearAdViews() {
        nativeAdView.imageView = null
        nativeAdView.headlineView = null
        nativeAdView.bodyView = null
        nativeAdView.callToActionView = null
        nativeAdView.iconView = null
        nativeAdView.storeView = null
        nativeAdView.starRatingView = null
    }

    override fun hideContent() {
        super.hideContent()
        avatarView.visibility = View.INVISIBLE
        nativeAdView.visibility = View.GONE
    }

    override fun getContainer(): ViewGroup {
        return nativeAdView
    }

    override fun showContent() {
        super.showContent()
        avatarView.visibility = View.VISIBLE
        nativeAdView.visibility = View.GONE
    }
}
