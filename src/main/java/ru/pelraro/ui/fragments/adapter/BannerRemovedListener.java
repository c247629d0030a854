/*
 * A single callback, given the banner that left; the wrapper calls it once for each banner
 * removed.
 */
package ru.pelraro.ui.fragments.adapter;

import ru.pelraro.data.entities.AdvertisingBanner;

/**
 * Told when a banner leaves the list (closed by the user or dropped with its content).
 */
public interface BannerRemovedListener {
    void onBannerRemoved(AdvertisingBanner banner);
}
