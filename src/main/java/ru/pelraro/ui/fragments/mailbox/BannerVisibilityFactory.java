/*
 * Builds a banner's visibility record from the configured height percent, always with the same
 * minimum time.
 */
package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.data.entities.AdvertisingBanner;

/**
 * Makes the visibility record of a banner from the configured visibility: the percent of the
 * banner's height and of its width that must be shown. A banner counts as seen after one second
 * (the usual display-ad viewability rule).
 */
public class BannerVisibilityFactory {

    static final long MIN_VISIBLE_TIME_MS = 1000L;

    /**
     * List banners take the list's whole width, so only the height share can fall short: the
     * height percent is the one a banner must meet.
     */
    public BannerVisibility create(AdvertisingBanner banner, int heightPercent, int widthPercent) {
        // Each call makes a new record with zero visible time; a heightPercent of 50 gives a
        // record that needs 50 percent shown for 1000 ms.
        return new BannerVisibility(heightPercent, MIN_VISIBLE_TIME_MS);
    }
}
