/*
 * Builds an ExecutorWorkScheduler for the context and reports any failure during construction
 * before rethrowing it.
 */
package ru.pelraro.march.internal.work;

import android.content.Context;

import ru.pelraro.march.internal.work.exception.WorkInitErrorListener;

/**
 * Makes the app's {@link WorkScheduler}.
 */
public final class WorkManagerFactory {

    private WorkManagerFactory() {
    }

    /**
     * A failure to set the scheduler up is passed to {@code errorListener} before it is thrown on.
     */
    public static WorkScheduler createWorkManager(Context context, WorkInitErrorListener errorListener) {
        try {
            return new ExecutorWorkScheduler(context);
        } catch (RuntimeException e) {
            errorListener.onInitError(e);
            // The same exception is rethrown, so callers still fail; only RuntimeExceptions reach
            // the listener, and Errors pass straight through.
            throw e;
        }
    }
}
