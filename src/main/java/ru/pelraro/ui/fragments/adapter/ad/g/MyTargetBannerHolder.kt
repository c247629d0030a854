/*
 * Holds a list row that loads and shows a myTarget web banner. loadAd builds a MyTargetView, takes
 * its slot id from the banner content's current provider and reports every outcome to a
 * MailAd.AdLoadingListener. On success the loading views are hidden and the banner is added to the
 * row's root view, which must be a FrameLayout.
 */
package ru.pelraro.ui.fragments.adapter.ad.g

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.my.mail.R
import com.my.target.ads.MyTargetView
import ru.pelraro.logic.content.BannerContent
import ru.pelraro.logic.content.ads.MailAd
import ru.pelraro.ui.fragments.adapter.BannerListener
import ru.pelraro.ui.fragments.adapter.BannersAdapter
import ru.pelraro.ui.fragments.adapter.ViewBinder
import ru.pelraro.utils.DeviceUtils

class MyTargetBannerHolder(itemView: ViewGroup, v: ViewBinder<BannersAdapter.BannerHolder, BannerContent>?, g: BannerListener?) : BannersAdapter.BannerHolder(itemView, v, g) {

    private val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
    private val progressText: TextView = itemView.findViewById(R.id.progress_text)

    private var adView: MyTargetView? = null

    private fun hideLoadingViews() {
        progressBar.visibility = View.GONE
        progressText.visibility = View.GONE
    }

    fun loadAd(adLoadingListener: MailAd.AdLoadingListener) {
        // Returns early once a banner has loaded, because adView is set only in onLoad.
        if (adView != null) {
            return
        }
        val banner = MyTargetView(itemView.context)
        // Small screens get a fixed 320x50 size; other screens keep the view's default size.
        if (DeviceUtils.isSmallScreen(banner.context)) {
            banner.setAdSize(MyTargetView.AdSize.ADSIZE_320x50)
        }
        var slotId: Int? = null
        val currentProvider = bannerContent.currentProvider
        if (currentProvider != null) {
            val placementId = currentProvider.placementId
            if (placementId != null) {
                // placementId must be a decimal string, so "12345" gives slot 12345; any other
                // text makes parseInt throw NumberFormatException.
                slotId = Integer.parseInt(placementId)
            }
        }
        if (slotId != null) {
            banner.setSlotId(slotId)
            banner.setListener(object : MyTargetView.MyTargetViewListener {
                override fun onLoad(view: MyTargetView) {
                    hideLoadingViews()
                    (rootView as FrameLayout).addView(banner)
                    adView = view
                    adLoadingListener.onAdLoaded()
                }

                override fun onNoAd(error: String, view: MyTargetView) {
                    adLoadingListener.onRequestError(error)
                }

                override fun onClick(view: MyTargetView) {
                    // The click is reported to the listener first and then handed to the holder's
                    // own onClick handling.
                    adLoadingListener.onBannerClick("web_banner")
                    this@MyTargetBannerHolder.onClick(view)
                }

                override fun onShow(view: MyTargetView) {
                    adLoadingListener.onBannerShown("web_banner")
                }
            })
            banner.load()
        } else {
            // With no provider or no placementId, no request is made and the error goes straight
            // to the listener.
            adLoadingListener.onRequestError("empty placementId")
        }
    }

    companion object
}
