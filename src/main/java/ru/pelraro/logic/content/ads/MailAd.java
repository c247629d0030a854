/*
 * Describes the lifecycle of an ad row. load starts a request whose result arrives through
 * AdLoadingListener, and hasAd tells whether the content getters have an ad to describe.
 * registerView ties a row's view to the ad so that its shows and clicks can be reported, and
 * unregisterView undoes that when the row no longer shows the ad.
 */
package ru.pelraro.logic.content.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

import ru.pelraro.data.entities.AdsProvider;

/** An ad of an ad network for a list's ad row: loaded on request, then shown by the row. */
public interface MailAd {

    /**
     * Asks the ad network for the slot's ad; the listener hears the outcome and, later, the ad's
     * clicks and shows. {@code adsCount} ads are asked for: the first is this ad's, the others wait
     * for the next request at the same place ({@code adSlot}).
     */
    void load(int slotId, AdLoadingListener listener, Context context, AdsProvider provider, int adsCount, String adSlot);

    /** Whether an ad has loaded. */
    boolean hasAd();

    /** Where the loaded ad came from: the network or the ads loaded earlier. */
    String getAdSource();

    String getTitle();

    String getDescription();

    /** The text shown when the ad has no description. */
    String getFallbackDescription();

    String getDomain();

    String getCtaTitle();

    String getImageUrl();

    float getRating();

    /** Hands the ad's view and the views that open it on a tap to the ad network. */
    void registerView(View adView, List<View> clickableViews);

    /** Hands the ad's view to the ad network, the whole view opening the ad on a tap. */
    void registerView(View adView);

    /** The ad's view no longer shows the ad. */
    void unregisterView();

    /** What becomes of a requested ad; the String is the reason of a failure or the kind of banner. */
    interface AdLoadingListener {
        /**
         * Called when the requested ad is ready.
         */
        void onAdLoaded();

        /**
         * The load failed; the reason text comes from the ad network.
         */
        void onRequestError(String reason);

        /**
         * Clicks and shows are reported through the same listener that was given to load.
         */
        void onBannerClick(String bannerType);

        void onBannerShown(String bannerType);
    }
}
