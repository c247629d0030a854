/*
 * The callback for an ad row's close button; it receives the content the row shows.
 */
package ru.pelraro.ui.fragments.adapter;

import ru.pelraro.logic.content.BannerContent;

/** Told of what the user does with an ad row beyond tapping the ad: closing it. */
public interface BannerListener {
    void onCloseClick(BannerContent item);
}
