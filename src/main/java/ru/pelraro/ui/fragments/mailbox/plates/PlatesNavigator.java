/*
 * Starts an ACTION_VIEW intent for the plate's link from the held activity and reports whether any
 * app took it.
 */
package ru.pelraro.ui.fragments.mailbox.plates;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens what the plates of a mail list lead to (a payment page, a receipt) from the activity that
 * shows the list.
 */
public class PlatesNavigator {

    private final Activity activity;

    public PlatesNavigator(Activity activity) {
        this.activity = activity;
    }

    /** Opens the page in a browser; false when no app can show it. */
    public boolean openUrl(String url) {
        // startActivity throws ActivityNotFoundException when no installed app handles the uri,
        // and catching it turns that case into false.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
