/*
 * Wraps an AppReporter tagged with the action name. Both methods pass a lambda, so the params text
 * and the stack trace are built inside the reporter's reportError call.
 */
package ru.pelraro.util.reporter;

import android.content.Context;

/**
 * Reports an unexpected state or error under an action name, with its details, to the app's
 * error log.
 */
public final class AnalyticsAction {

    private final AppReporter reporter;

    private AnalyticsAction(AppReporter reporter) {
        this.reporter = reporter;
    }

    public static AnalyticsAction create(Context context, String actionName) {
        return new AnalyticsAction(AppReporter.get(context, actionName));
    }

    public void report(String message, AnalyticsParams params) {
        reporter.reportError(message, params::toString);
    }

    public void reportError(String message, Throwable error, AnalyticsParams params) {
        // The stack trace follows the params text on a new line.
        reporter.reportError(message, () -> params + "\n" + android.util.Log.getStackTraceString(error));
    }
}
