/*
 * Builds intents from action strings kept in resources and binds them to this app's package. Both
 * public variants only call createIntent and differ in name alone.
 */
package ru.pelraro.logic.navigation;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the app's own screens by intent action: each screen declares the action (a string
 * resource) in its intent filter, and the intents built here are bound to this app's package so
 * no other app can answer them.
 */
public class FilterNavigator {

    private final Context context;

    public FilterNavigator(Context context) {
        // Keeps only the application context, so holding the navigator keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * The intent for the screen that handles the action {@code actionResId} names.
     */
    public Intent createIntent(int actionResId) {
        // setPackage limits resolution to this app's activities. An id with no string resource
        // throws Resources.NotFoundException.
        return new Intent(context.getString(actionResId)).setPackage(context.getPackageName());
    }

    /**
     * The intent of a read or view action (reading a message, a thread, a search result).
     */
    public Intent createActionIntent(int actionResId) {
        return createIntent(actionResId);
    }

    /**
     * The intent of a filter screen (e.g. adding a mail filter).
     */
    public Intent createFilterIntent(int actionResId) {
        return createIntent(actionResId);
    }
}
