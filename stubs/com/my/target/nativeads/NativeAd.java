// Stand-in for com.my.target.nativeads.NativeAd (the myTarget ad SDK's native ad, not served by Maven Central).
// It shows no ad: a load always ends in onNoAd.
package com.my.target.nativeads;

import android.content.Context;
import android.view.View;

import com.my.target.nativeads.banners.NativePromoBanner;

import java.util.List;

/**
 * A native ad of one slot: load() asks for it and tells the listener; a loaded ad's banner holds
 * its texts and image, and the views registered for it take its clicks.
 */
public class NativeAd {

    public static final String NO_AD = "no ad: the ad network is not available";

    public interface NativeAdListener {
        void onLoad(NativePromoBanner banner, NativeAd ad);

        void onNoAd(String reason, NativeAd ad);

        void onClick(NativeAd ad);

        void onShow(NativeAd ad);
    }

    private NativeAdListener listener;

    /**
     * Slot id and context are dropped here, unlike the SDK, which loads that slot's ad with them.
     */
    public NativeAd(int slotId, Context context) {
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** No ad network is reachable: the listener hears that there is no ad. */
    public void load() {
        if (listener != null) {
            listener.onNoAd(NO_AD, this);
        }
    }

    /** The loaded ad's content; null while none has loaded (always, here). */
    public NativePromoBanner getBanner() {
        return null;
    }

    /** Without a loaded ad there is nothing to show in the view. */
    public void registerView(View view, List<View> clickableViews) {
    }

    public void unregisterView() {
    }
}
