// Stand-in for com.google.android.gms.ads.admanager.AdManagerAdView (Google Mobile Ads SDK, an ad
// SDK the project does not use): an empty view that never loads an ad.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.widget.FrameLayout;

public class AdManagerAdView extends FrameLayout {

    /**
     * Just a frame: the SDK's view also loads and shows ads, which this one never does.
     */
    public AdManagerAdView(Context context) {
        super(context);
    }
}
