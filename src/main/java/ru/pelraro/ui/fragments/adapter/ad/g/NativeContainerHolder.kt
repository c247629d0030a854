/*
 * Holds a list row for a myTarget native ad whose root view is a NativeAdContainer. The
 * constructor points the shared holder fields (ad_image, title, subtitle, cta) at the native ad
 * layout and styles the card from the design config. After a binder registers the ad, layoutIcons
 * positions each ImageView child of the container against the ad image's padding and shifts the
 * holder's icon to make room for it.
 */
package ru.pelraro.ui.fragments.adapter.ad.g

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.my.target.nativeads.views.NativeAdContainer
import com.vk.qr.R
import ru.pelraro.config.Configuration
import ru.pelraro.logic.content.BannerContent
import ru.pelraro.ui.fragments.adapter.BannerListener
import ru.pelraro.ui.fragments.adapter.BannersAdapter
import ru.pelraro.ui.fragments.adapter.ViewBinder
import ru.pelraro.ui.fragments.adapter.ad.AdDesigner
import ru.pelraro.utils.TextViewUtils

class NativeContainerHolder(itemView: ViewGroup, v: ViewBinder<BannersAdapter.BannerHolder, BannerContent>?, g: BannerListener?, designConfig: Configuration.AdConfig.AdDesignConfig) : BannersAdapter.NativeBannerHolder(itemView, v, g) {

    val cardView: CardView = itemView.findViewById(R.id.checkbox)
    val adContainer: NativeAdContainer = rootView as NativeAdContainer

    init {
        ad_image = itemView.findViewById(com.my.mail.R.id.nativeads_ad_view)
        title = itemView.findViewById(com.my.mail.R.id.nativeads_title)
        subtitle = itemView.findViewById(com.my.mail.R.id.nativeads_domain)
        cta = itemView.findViewById(com.my.mail.R.id.nativeads_call_to_action)
        AdDesigner.designCard(this, cardView, designConfig)
    }

    fun layoutIcons() {
        // Posting defers the work until after layout, so the measured widths and heights read
        // below are set.
        itemView.post { adjustIconMargins(this@NativeContainerHolder) }
    }

    override fun hideContent() {
        super.hideContent()
        cardView.visibility = View.INVISIBLE
    }

    override fun showContent() {
        super.showContent()
        cardView.visibility = View.VISIBLE
    }

    companion object {

        private fun adjustIconMargins(holder: NativeContainerHolder) {
            val childCount = holder.adContainer.childCount
            for (i in 0..childCount) {
                val childAt = holder.adContainer.getChildAt(i)
                if (childAt is ImageView) {
                    val adIcon = childAt
                    val adIconParams = adIcon.layoutParams as ViewGroup.MarginLayoutParams
                    adIconParams.rightMargin = holder.ad_image.paddingRight
                    // The bottom margin centres the ad icon vertically on the holder icon: with
                    // paddingBottom 16, an ad icon height of 40 and an icon height of 24, the
                    // margin is 16 - (40 - 24) / 2 = 8.
                    adIconParams.bottomMargin = (holder.ad_image.paddingBottom
                            - (adIcon.measuredHeight - holder.icon.measuredHeight) / 2)
                    adIcon.layoutParams = adIconParams
                    adIcon.translationX = (-adIconParams.rightMargin).toFloat()
                    adIcon.translationY = (-adIconParams.bottomMargin).toFloat()

                    val iconParams = holder.icon.layoutParams as ViewGroup.MarginLayoutParams
                    // Leaves room to the right of the holder icon for the ad icon plus 8dp; a 48px
                    // wide ad icon at 3x density gives 48 + 24 = 72px.
                    iconParams.rightMargin = (adIcon.measuredWidth + TextViewUtils.dpToPx(8F, holder.context))
                    holder.icon.layoutParams = iconParams
                }
            }
        }
    }
}
