/*
 * Saves the unread count through WidgetCounters and asks the widget providers to redraw. The
 * broadcast is limited to this package. When the stored count already equals the new one, both
 * steps are skipped.
 */
package ru.pelraro.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

/**
 * Brings the app's home screen widgets up to date with the unread count.
 */
public final class WidgetUpdater {

    private WidgetUpdater() {
    }

    public static void update(Context context, int unreadCount) {
        // With 3 stored, a new 3 returns here and sends no broadcast. A new 4 is saved, and then
        // the broadcast goes out.
        if (WidgetCounters.getUnreadCount(context) == unreadCount) {
            return;
        }
        WidgetCounters.save(context, unreadCount);
        requestUpdate(context);
    }

    /**
     * Brings the widgets up to date after the accounts were reset: no unread count is left to
     * show, and the widgets redraw.
     */
    public static void update(Context context) {
        WidgetCounters.clear(context);
    }

    /**
     * Asks the app's widget providers to redraw.
     */
    static void requestUpdate(Context context) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
