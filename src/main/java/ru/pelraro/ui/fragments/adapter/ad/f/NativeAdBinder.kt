package ru.pelraro.ui.fragments.adapter.ad.f

import com.google.android.gms.ads.nativead.NativeAd
import com.my.mail.R
import ru.pelraro.imageloader.AvatarDownloader
import ru.pelraro.imageloader.AvatarImageTarget
import ru.pelraro.imageloader.ImageLoaderProvider
import ru.pelraro.ui.fragments.adapter.ViewBinder2
import ru.pelraro.ui.fragments.adapter.ad.AdDesigner
import ru.pelraro.ui.fragments.adapter.ads.GoogleBannerAds
import ru.pelraro.ui.fragments.view.AppCompatRoundedImageView
import ru.pelraro.utils.Locator

/**
 * Binds a GoogleBannerAds decorator to a NativeAdViewHolder. Instances come only from create, and
 * withImageDownloader is optional.
 */
class NativeAdBinder private constructor(private val decorator: GoogleBannerAds) : ViewBinder2<NativeAdViewHolder>, GoogleBannerAds.NativeAdBinder<NativeAdViewHolder> {

    private var imageDownloader: AvatarDownloader? = null

    private fun loadIcon(view: AppCompatRoundedImageView) {
        val context = view.context
        val imageLoader = Locator.from(context)
                .locate(ImageLoaderProvider::class.java)
                .sharedImageLoader
        val target = AvatarImageTarget(view)
        target.placeholder = R.drawable.avatar_ad
        // The placeholder is set before loading. decorator.icon may be null, and it is then passed
        // on as a null url. The icon is requested at the view's current height.
        imageLoader.load(context, target, decorator.icon?.toString(), view.height, imageDownloader, null)
    }

    override fun bindNativeAd(holder: NativeAdViewHolder, ad: NativeAd) {
        // Registers the holder's views as the ad's asset views, then hands the ad over, so its
        // clicks and impressions are tracked on them. Note that ad_image is registered as the body
        // view.
        val adView = holder.nativeAdView
        adView.headlineView = holder.title
        adView.callToActionView = holder.cta
        adView.iconView = holder.avatarView
        adView.bodyView = holder.ad_image
        holder.nativeAdView.setNativeAd(ad)
    }

    override fun bindHolder(holder: NativeAdViewHolder) {
        holder.title.text = decorator.subject
        holder.subtitle.text = decorator.snippet
        holder.cta.text = AdDesigner.formatText(decorator.ctaTitle?.toString())
        // Text is filled first, then this binder is handed to the decorator as the
        // NativeAdBinder callback.
        decorator.bindAdView(holder, this)
        loadIcon(holder.avatarView)
    }

    /**
     * Returns this for chaining. Without this call, loadIcon passes a null downloader.
     */
    fun withImageDownloader(imageDownloader: AvatarDownloader): NativeAdBinder {
        this.imageDownloader = imageDownloader
        return this
    }

    companion object {

        @JvmStatic
        fun create(decorator: GoogleBannerAds): NativeAdBinder {
            return NativeAdBinder(decorator)
        }
    }
}
