package ru.pelraro.logic.content.ads;

import android.view.View;

import java.util.List;

/** A loaded ad of an ad network, as the list's ad rows show it. */
public interface MailAd {

    String getTitle();

    String getDescription();

    /** The text shown when the ad has no description. */
    String getFallbackDescription();

    String getDomain();

    String getCtaTitle();

    String getImageUrl();

    /** Hands the ad's view and the views that open it on a tap to the ad network. */
    void registerView(View adView, List<View> clickableViews);

    /** What becomes of a requested ad; the String is the reason of a failure or the kind of banner. */
    interface AdLoadingListener {
        void onAdLoaded();

        void onNoAd(String reason);

        void onClick(String bannerType);

        void onShow(String bannerType);
    }
}
