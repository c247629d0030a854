/*
 * Wraps a Google NativeAd together with the age limit and rating count given alongside it. The
 * text, image, media and rating getters read the ad on each call. The ad itself stays private and
 * is reached only through bindAdView.
 */
package ru.pelraro.ui.fragments.adapter.ads;

import android.net.Uri;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

/**
 * A loaded Google native ad as the ad rows show it; a row's binder registers the row's views with
 * the ad through {@link #bindAdView}.
 */
public class GoogleBannerAds {

    /** Registers a holder's views as the ad's asset views. */
    public interface NativeAdBinder<Holder> {
        void bindNativeAd(Holder holder, NativeAd ad);
    }

    private final NativeAd nativeAd;
    private final String age;
    private final int ratingCount;

    /** The ad network gives an ad's age limit and number of ratings beside the ad. */
    public GoogleBannerAds(NativeAd nativeAd, String age, int ratingCount) {
        this.nativeAd = nativeAd;
        this.age = age;
        this.ratingCount = ratingCount;
    }

    public String getAge() {
        return age;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public List<NativeAd.Image> getImages() {
        return nativeAd.getImages();
    }

    /**
     * Kept as the boxed Double the ad returns, so callers must allow for null.
     */
    public Double getRating() {
        return nativeAd.getStarRating();
    }

    public String getStore() {
        return nativeAd.getStore();
    }

    public MediaContent getMediaContent() {
        return nativeAd.getMediaContent();
    }

    public String getSubject() {
        return nativeAd.getHeadline();
    }

    public String getSnippet() {
        return nativeAd.getBody();
    }

    public String getCtaTitle() {
        return nativeAd.getCallToAction();
    }

    public Uri getIcon() {
        NativeAd.Image icon = nativeAd.getIcon();
        // An ad without an icon gives null rather than failing.
        return icon == null ? null : icon.getUri();
    }

    /**
     * The binder gets the ad only for this call, together with the caller's holder.
     */
    public <Holder> void bindAdView(Holder holder, NativeAdBinder<Holder> binder) {
        binder.bindNativeAd(holder, nativeAd);
    }
}
