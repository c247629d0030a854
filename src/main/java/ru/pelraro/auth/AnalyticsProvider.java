/*
 * Each getter builds a new Analytics over the EventLogger that the context's Locator gives.
 * getInstance and getAnalytics only forward to get, so nothing is cached.
 */
package ru.pelraro.auth;

import android.content.Context;

import ru.pelraro.analytics.EventLogger;
import ru.pelraro.utils.Locator;

/** The login screens' {@link Analytics}, over the event logger the application registered. */
public final class AnalyticsProvider {

    private AnalyticsProvider() {
    }

    public static Analytics get(Context context) {
        return new Analytics(Locator.from(context).locate(EventLogger.class));
    }

    public static Analytics getInstance(Context context) {
        return get(context);
    }

    public static Analytics getAnalytics(Context context) {
        return get(context);
    }
}
