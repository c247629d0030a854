// Stand-in for com.my.tracker.MyTracker, the myTracker analytics SDK (not served by any public
// registry). Only what the app calls is here; nothing is sent anywhere.
package com.my.tracker;

import android.content.Intent;

public final class MyTracker {

    /** The extra under which a tracker link carries its deeplink. */
    public static final String EXTRA_DEEPLINK = "mt_deeplink";

    private MyTracker() {
    }

    /**
     * The deeplink that a tracker link put into the intent that opened the app, or null when the
     * intent carries none.
     */
    public static String handleDeeplink(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_DEEPLINK);
    }
}
