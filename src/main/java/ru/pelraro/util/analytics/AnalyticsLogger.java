/*
 * Wraps the app reporter made for one event name; each report passes the message and the params'
 * text to it as an error.
 */
package ru.pelraro.util.analytics;

import android.content.Context;

import ru.pelraro.util.reporter.AppReporter;

/**
 * Reports an unexpected state under an event name, with its details, to the app's error log.
 */
public final class AnalyticsLogger {

    private final AppReporter reporter;

    private AnalyticsLogger(AppReporter reporter) {
        this.reporter = reporter;
    }

    public static AnalyticsLogger create(Context context, String eventName) {
        return new AnalyticsLogger(AppReporter.get(context, eventName));
    }

    public void report(String message, AnalyticsParams params) {
        // Hands over the params' toString as a method reference, not the joined text itself.
        reporter.reportError(message, params::toString);
    }
}
