/*
 * Fills a native ad row from GoogleBannerAds data: rating, icon, main image or video, snippet,
 * age, rating count and store. setBanner must run before bindBanner, because it sets the image
 * loader used for the icon and the image. bindBanner ends by passing the holder and this binder to
 * the ad data's bindAdView. As a NativeAdBinder, this class then registers the rating, image and
 * store views on the holder's NativeAdView in bindNativeAd.
 */
package ru.pelraro.ui.fragments.adapter;

import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Locale;

import ru.pelraro.data.entities.AdvertisingBanner;
import ru.pelraro.imageloader.AvatarDownloader;
import ru.pelraro.ui.fragments.adapter.ads.GoogleBannerAds;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.TextViewUtils;

@LogConfig(logTag = "GoogleBannerBinder", logLevel = Level.D)
public class GoogleBannerBinder extends BaseBannerBinder<BannersAdapter.GoogleAdHolder> implements GoogleBannerAds.NativeAdBinder<BannersAdapter.GoogleAdHolder> {

    private static final Log LOG = Log.getLog(GoogleBannerBinder.class);
    private final GoogleBannerAds nativeAdsData;
    /**
     * Remains null until setBanner is called, and bindBanner passes it on as it is.
     */
    private AvatarDownloader avatarDownloader;

    private GoogleBannerBinder(GoogleBannerAds nativeAdsData) {
        this.nativeAdsData = nativeAdsData;
    }

    public static GoogleBannerBinder create(GoogleBannerAds nativeAdsData) {
        return new GoogleBannerBinder(nativeAdsData);
    }

    /**
     * Returns null when the image list is null or empty; otherwise it returns the first image's
     * URI as a string.
     */
    private String getFirstImageUri() {
        if (nativeAdsData.getImages() != null && nativeAdsData.getImages().size() > 0) {
            return nativeAdsData.getImages().get(0).getUri().toString();
        }
        return null;
    }

    @Override
    public void bindNativeAd(BannersAdapter.GoogleAdHolder holder, NativeAd adBroker) {
        // Registers which holder views show the ad assets, then hides both rating views, whatever
        // bindBanner set earlier.
        holder.nativeAdView.setStarRatingView(holder.ratingBar);
        holder.nativeAdView.setImageView(holder.imageView);
        holder.nativeAdView.setStoreView(holder.storeView);
        holder.ratingBar.setVisibility(View.GONE);
        holder.ratingCountView.setVisibility(View.GONE);
    }

    @Override
    public void bindBanner(final BannersAdapter.GoogleAdHolder holder) {
        Double rating = nativeAdsData.getRating();
        if (rating != null) {
            holder.ratingBar.setRating(rating.floatValue());
            holder.ratingBar.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the rating bar's space in the layout, while GONE would remove it.
            holder.ratingBar.setVisibility(View.INVISIBLE);
        }
        holder.getImageStub().setVisibility(View.GONE);

        String logoUri = nativeAdsData.getIcon() != null ? nativeAdsData.getIcon().toString() : null;
        loadIcon(holder.iconView, logoUri, avatarDownloader);
        loadImage(holder.imageView, getFirstImageUri(), holder.getImageStub(), avatarDownloader);
        // The subject fills the snippet view only when the snippet is empty; otherwise the view
        // shows the snippet.
        if (TextUtils.isEmpty(nativeAdsData.getSnippet())) {
            holder.snippetView.setText(nativeAdsData.getSubject());
        } else {
            holder.snippetView.setText(nativeAdsData.getSnippet());
        }
        // When the age is empty, the age view's visibility and text are left as they were.
        if (!TextUtils.isEmpty(nativeAdsData.getAge())) {
            holder.ageView.setVisibility(View.VISIBLE);
            holder.ageView.setText(nativeAdsData.getAge());
        }
        // A zero count leaves the text unchanged; a count of 12 shows as "(12)".
        if (nativeAdsData.getRatingCount() != 0) {
            holder.ratingCountView.setText(String.format("(%d)", nativeAdsData.getRatingCount()));
        }
        MediaContent mediaContent = nativeAdsData.getMediaContent();
        if (mediaContent != null && mediaContent.hasVideoContent()) {
            LOG.d(String.format(Locale.getDefault(), "Ad contains a %.2f:1 video asset.",
                    mediaContent.getAspectRatio()));
            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
            // VideoController will call methods on this object when events occur in the video
            // lifecycle.
            mediaContent.getVideoController().setVideoLifecycleCallbacks(new VideoLifecycleLogger());
            // Video and still image are exclusive: the media view and the image view are swapped
            // so that only one shows.
            holder.mediaView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
        } else {
            LOG.d("Ad does not contain a video content");
            holder.mediaView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
        }
        // Applied after the snippet or subject is set, so the truncation covers whichever text was
        // chosen.
        TextViewUtils.truncate(holder.snippetView, 90);
        holder.storeView.setText(nativeAdsData.getStore());
        nativeAdsData.bindAdView(holder, this);
    }

    public GoogleBannerBinder setBanner(AdvertisingBanner banner) {
        // Takes the image loader from the banner's current provider; returns this so calls can be
        // chained with create.
        avatarDownloader = banner.getCurrentProvider().getAvatarDownloader();
        return this;
    }

    /**
     * Only logs the start and end of playback and then defers to the default callbacks.
     */
    private static class VideoLifecycleLogger extends VideoController.VideoLifecycleCallbacks {

        @Override
        public void onVideoEnd() {
            LOG.d("Video playback is finished.");
            super.onVideoEnd();
        }

        @Override
        public void onVideoStart() {
            LOG.d("Video playback is started.");
            super.onVideoStart();
        }
    }
}
