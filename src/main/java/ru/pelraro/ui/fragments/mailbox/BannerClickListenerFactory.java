/*
 * Makes one click listener per banner, so each listener can act on the banner it was created for.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.view.View;

import ru.pelraro.data.entities.AdvertisingBanner;

/**
 * Makes the listener of a banner's close button.
 */
public interface BannerClickListenerFactory {
    View.OnClickListener createBannerClickListener(AdvertisingBanner banner);
}
