/*
 * Fills a BannerViewHolder from a MailAd as a text ad. bindHolder picks the title and subtitle
 * line counts, shows either the CTA button or the description, starts loading the ad image through
 * the shared image loader, and registers the content view and its children as clickable for the
 * ad. AvatarLoadCallback hides the holder's progress once the bitmap arrives.
 */
package ru.pelraro.ui.fragments.adapter.ad.g

import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.request.transition.Transition
import ru.pelraro.config.ConfigLocator
import ru.pelraro.imageloader.AvatarDownloader
import ru.pelraro.imageloader.AvatarImageTarget
import ru.pelraro.imageloader.ImageLoaderProvider
import ru.pelraro.imageloader.RoundedImageView
import ru.pelraro.logic.content.ads.MailAd
import ru.pelraro.ui.fragments.adapter.BannerViewHolder
import ru.pelraro.ui.fragments.adapter.ViewBinder2
import ru.pelraro.utils.DeviceUtils
import ru.pelraro.utils.Locator
import ru.pelraro.utils.TextViewUtils

class TextAdBinder(private val ad: MailAd) : ViewBinder2<BannerViewHolder> {

    private fun collectViews(q: BannerViewHolder): List<View> {
        return arrayListOf<View>(q.contentView, q.subTitle, q.title, q.moreButton, q.image)
    }

    private fun loadAvatar(holder: BannerViewHolder, imageUrl: String, imageDownloader: AvatarDownloader?) {
        val eventImage = holder.image
        val context = eventImage.context
        val imageLoader = Locator.from(context)
                .locate(ImageLoaderProvider::class.java)
                .sharedImageLoader
        // A custom target is used so that hideProgress runs only after the image is ready.
        val target = AvatarLoadCallback(holder, eventImage)
        if ((holder.itemView.resources.displayMetrics.xdpi <= 360)) {
            // fixed image width on screens with xdpi up to 360
            val width = TextViewUtils.dpToPx(168f, context)
            eventImage.layoutParams.width = width
            eventImage.requestLayout()
        }
        imageLoader.load(context, target, imageUrl, eventImage.height, imageDownloader, null)
    }

    override fun bindHolder(holder: BannerViewHolder) {
        val isVeryLongTitle = ad.title.length >= 15
        val isTablet = DeviceUtils.isTablet(holder.itemView.context)
        val isSmallScreen = DeviceUtils.isSmallScreen(holder.itemView.context)

        val showCta = ConfigLocator.from(holder.itemView.context).getConfiguration().adConfig.designConfig.showCta
        // Long titles get two lines except on tablets that are not small screens: a 20-character
        // title on a phone gives the title 2 lines and the subtitle 1, while on such a tablet it
        // gives 1 and 2.
        if (isVeryLongTitle && (isSmallScreen || !isTablet)) {
            holder.title.maxLines = 2
            holder.subTitle.maxLines = 1
        } else {
            holder.title.maxLines = 1
            holder.subTitle.maxLines = 2
        }
        holder.title.text = ad.title
        // The CTA button replaces the subtitle and shows only when the config enables it and the
        // ad has CTA text; otherwise the subtitle shows the description, or fallbackDescription
        // when the description is empty.
        if (showCta && ad.ctaTitle.isNotEmpty()) {
            holder.moreButton.visibility = View.VISIBLE
            holder.moreButton.text = ad.ctaTitle
            holder.subTitle.visibility = View.GONE
        } else {
            holder.moreButton.visibility = View.GONE
            holder.subTitle.visibility = View.VISIBLE
            holder.subTitle.text = if (ad.description.isEmpty()) ad.fallbackDescription else ad.description
        }
        val imageUrl = ad.imageUrl
        val currentProvider = holder.bannerContent.currentProvider
        // The downloader comes from the current provider and is null when there is no provider.
        loadAvatar(holder, imageUrl, currentProvider?.avatarDownloader)
        val clickableViews = collectViews(holder)
        ad.registerView(holder.contentView, clickableViews)
    }

    class AvatarLoadCallback(private val holder: BannerViewHolder, view: RoundedImageView) : AvatarImageTarget(view) {

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            super.onResourceReady(resource, transition)
            holder.hideProgress()
        }
    }

    companion object
}
