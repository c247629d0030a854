/*
 * Opens a package's store page: it first tries the market scheme, and only when no app handles
 * that does it send the same package as a web address.
 */
package ru.pelraro.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Helpers that hand the user over to other apps.
 */
public final class AppUtils {

    private static final String MARKET_DETAILS = "market://details?id=";
    private static final String WEB_STORE_DETAILS = "https://play.google.com/store/apps/details?id=";

    private AppUtils() {
    }

    /**
     * Opens the store page of the package, where it can be installed or updated; falls back to the
     * store's web page when no store app is installed.
     */
    public static void openPackage(Context context, String packageName, boolean newTask) {
        try {
            context.startActivity(detailsIntent(MARKET_DETAILS + packageName, newTask));
        } catch (ActivityNotFoundException e) {
            context.startActivity(detailsIntent(WEB_STORE_DETAILS + packageName, newTask));
        }
    }

    /**
     * newTask adds FLAG_ACTIVITY_NEW_TASK, which a caller needs when the context is not an
     * activity, such as the application context.
     */
    private static Intent detailsIntent(String url, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
