/*
 * Stores the widgets' unread count under one key of a private preferences file, opened through the
 * application context. recalculate hands the new total to WidgetUpdater, which saves it only when
 * it changed and then broadcasts a redraw. clear removes the key and broadcasts at once.
 */
package ru.pelraro.widget;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The unread count that the home screen widgets show, kept in SharedPreferences.
 */
public final class WidgetCounters {

    private static final String PREFS_NAME = "widget_counters";
    private static final String KEY_UNREAD = "unread_count";

    private WidgetCounters() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getUnreadCount(Context context) {
        // A missing key reads as 0, so after clear the widgets show no unread mail.
        return prefs(context).getInt(KEY_UNREAD, 0);
    }

    static void save(Context context, int unreadCount) {
        // Package-private, so only this package writes the count. apply stores the value
        // asynchronously.
        prefs(context).edit().putInt(KEY_UNREAD, unreadCount).apply();
    }

    /**
     * Sets the widgets' count to the new total of unread mail and refreshes them.
     */
    public static void recalculate(Context context, int totalUnreadCount) {
        WidgetUpdater.update(context, totalUnreadCount);
    }

    /**
     * Drops the count (no account left) and refreshes the widgets.
     */
    public static void clear(Context context) {
        prefs(context).edit().remove(KEY_UNREAD).apply();
        WidgetUpdater.requestUpdate(context);
    }
}
