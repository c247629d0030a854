/*
 * A contract through which a mail list's screen drives the banners placed among its items: their
 * content, edit mode, closing and removal and the visible range, with listeners told when a banner
 * is removed.
 */
package ru.pelraro.ui.fragments.adapter;

import ru.pelraro.data.entities.AdvertisingBanner;
import ru.pelraro.data.entities.BannersContent;

/**
 * Controls the banners shown among the items of a mail list.
 */
public interface BannersListController {

    /** Shows the banners of this content in place of the ones shown. */
    void setBannersContent(BannersContent content);

    /** Removes every banner from the list. */
    void clearBanners();

    /** Makes the list bind its banner items again. */
    void invalidateBanners();

    /** Banners are hidden while the list is in edit mode; allowRefresh redraws the list now. */
    void setEditMode(boolean enabled, boolean allowRefresh);

    /** The user closed a banner (called before the banner is removed). */
    void onBannerClosed();

    /**
     * Takes this one banner out of the list.
     */
    void removeBanner(AdvertisingBanner banner);

    /** The list positions shown on screen now. */
    void onVisibleRangeChanged(int firstVisiblePosition, int lastVisiblePosition);

    /**
     * Registers a listener to be told of banner removals; removeBannerRemovedListener undoes it.
     */
    void addBannerRemovedListener(BannerRemovedListener listener);

    void removeBannerRemovedListener(BannerRemovedListener listener);
}
