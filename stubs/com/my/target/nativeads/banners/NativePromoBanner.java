// Stand-in for com.my.target.nativeads.banners.NativePromoBanner (the myTarget ad SDK, not served by Maven Central).
package com.my.target.nativeads.banners;

/**
 * The content of a loaded native ad: its texts, the advertiser's site, its rating and image.
 */
public class NativePromoBanner {

    private final String title;
    private final String description;
    private final String ctaText;
    private final String domain;
    private final float rating;
    private final String imageUrl;

    public NativePromoBanner(String title, String description, String ctaText, String domain, float rating, String imageUrl) {
        this.title = title;
        this.description = description;
        this.ctaText = ctaText;
        this.domain = domain;
        this.rating = rating;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getDomain() {
        return domain;
    }

    public float getRating() {
        return rating;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
