/*
 * Wraps a plain-text ACTION_SEND in a chooser with no title, so the user picks the receiving app
 * each time.
 */
package ru.pelraro.utils;

import android.content.Intent;

/**
 * Intents that hand content over to other apps.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /** Lets the user pick an app to share the text (a page's address) with. */
    public static Intent createShareIntent(String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        return Intent.createChooser(send, null);
    }
}
