/*
 * Keeps one timestamp in private preferences of the application context, so every caller reads the
 * same file whatever context it passes.
 */
package ru.pelraro.search.portal.info;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The mail info shown by the portal's search widget. {@link #update} marks it changed (the
 * widget reads the time of the change) and asks the widget to redraw.
 */
public final class PortalWidgetInfo {

    private static final String PREFS_NAME = "portal_widget_info";
    private static final String KEY_UPDATED_AT = "mail_info_updated_at";

    private PortalWidgetInfo() {
    }

    public static void update(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply writes to disk later, but getUpdatedAt in the same process sees the new value at
        // once.
        prefs.edit().putLong(KEY_UPDATED_AT, System.currentTimeMillis()).apply();
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Limited to this package, so only the app's own receivers get the update broadcast.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static long getUpdatedAt(Context context) {
        // 0 until the first update.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_UPDATED_AT, 0L);
    }
}
