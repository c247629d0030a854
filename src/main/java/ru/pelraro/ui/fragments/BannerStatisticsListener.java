/*
 * Callback that a banner list calls with a banner's id through onBannerHidden.
 */
package ru.pelraro.ui.fragments;

/**
 * Gets the banners of a list that have been on screen long enough to count as shown.
 */
public interface BannerStatisticsListener {
    void onBannerHidden(long bannerId);
}
