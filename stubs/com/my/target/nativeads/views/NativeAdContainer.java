// Stand-in for com.my.target.nativeads.views.NativeAdContainer (the myTarget ad SDK, not served by Maven Central).
// A plain frame that holds a native ad's views; it shows no ad of its own.
package com.my.target.nativeads.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The container of a native ad's views. */
public class NativeAdContainer extends FrameLayout {

    public NativeAdContainer(Context context) {
        super(context);
    }

    public NativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
