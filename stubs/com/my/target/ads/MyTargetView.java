// Stand-in for com.my.target.ads.MyTargetView (the myTarget ad SDK's web banner, not served by Maven Central).
// It shows no ad: a load always ends in onNoAd.
package com.my.target.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner view of the ad network for one slot; load() asks for its ad and tells the listener.
 */
public class MyTargetView extends FrameLayout {

    public static final String NO_AD = "no ad: the ad network is not available";

    public enum AdSize {
        ADSIZE_320x50,
        ADSIZE_300x250,
        ADSIZE_728x90
    }

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onClick(MyTargetView view);

        void onShow(MyTargetView view);
    }

    private AdSize adSize = AdSize.ADSIZE_320x50;
    private int slotId;
    private MyTargetViewListener listener;

    public MyTargetView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public int getSlotId() {
        return slotId;
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    /** No ad network is reachable: the listener hears that there is no ad. */
    public void load() {
        // onNoAd comes at once, inside load(), whatever the slot or size; the SDK answers later,
        // after its network ad request.
        if (listener != null) {
            listener.onNoAd(NO_AD, this);
        }
    }
}
