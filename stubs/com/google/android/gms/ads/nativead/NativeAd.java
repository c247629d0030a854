// Stand-in for com.google.android.gms.ads.nativead.NativeAd (Google Mobile Ads SDK, not served by Maven
// Central): a native ad's assets as given. No ad network is reached, so nothing here loads one.
package com.google.android.gms.ads.nativead;

import android.net.Uri;

import com.google.android.gms.ads.MediaContent;

import java.util.List;

/** A native ad: its headline, body, button text, icon, images, rating, store and media. */
public class NativeAd {

    /** An image of the ad, by its address. */
    public static class Image {
        private final Uri uri;

        /**
         * Holds only an address: the SDK's image also gives a drawable and a scale.
         */
        public Image(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }

    private final String headline;
    private final String body;
    private final String callToAction;
    private final Image icon;
    private final List<Image> images;
    private final Double starRating;
    private final String store;
    private final MediaContent mediaContent;

    /**
     * The SDK makes its ads while loading them; here each asset is passed in and returned
     * unchanged, nulls included.
     */
    public NativeAd(String headline, String body, String callToAction, Image icon, List<Image> images,
            Double starRating, String store, MediaContent mediaContent) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.images = images;
        this.starRating = starRating;
        this.store = store;
        this.mediaContent = mediaContent;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return images;
    }

    public Double getStarRating() {
        return starRating;
    }

    public String getStore() {
        return store;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }
}
