/*
 * Wraps a Callable so that a failure becomes a fallback value. The task is built through
 * with(...).call(...), optionally given onError, then run with execute, which returns the work's
 * value or the fallback.
 */
package ru.pelraro.ui.fragments.utils;

import android.content.Context;

import java.util.concurrent.Callable;

import ru.pelraro.util.log.Log;
import ru.pelraro.utils.safeutils.SafeFunction;

/**
 * Runs a piece of work whose failure must not crash the caller (such as touching the system web
 * view, which may be missing or broken): a failure goes to the error function, or to the log.
 */
public final class SafeTask<V> {

    private static final Log LOG = Log.getLog(SafeTask.class);

    private final Callable<V> callable;
    private SafeFunction<Throwable, V> onError;

    private SafeTask(Callable<V> callable) {
        this.callable = callable;
    }

    public static Starter with(Context context) {
        return new Starter();
    }

    public static final class Starter {
        private Starter() {
        }

        public <V> SafeTask<V> call(Callable<V> callable) {
            return new SafeTask<>(callable);
        }
    }

    public SafeTask<V> onError(SafeFunction<Throwable, V> onError) {
        this.onError = onError;
        return this;
    }

    /**
     * Runs the work on the calling thread and returns its value, or the error function's value
     * when it failed.
     */
    public V execute() {
        try {
            return callable.call();
        } catch (Throwable e) {
            if (onError != null) {
                // The error function decides the result, and the failure is not logged.
                return onError.call(e);
            }
            LOG.e("Safe task failed", e);
            // Without an error function the caller gets null, so the result must be checked or V
            // be nullable.
            return null;
        }
    }
}
