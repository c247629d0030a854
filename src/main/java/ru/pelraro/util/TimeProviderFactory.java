/*
 * Returns one shared factory whose provider reads the device's wall clock.
 */
package ru.pelraro.util;

import android.content.Context;

/**
 * Hands out the app's {@link TimeProvider}: the device clock.
 */
public final class TimeProviderFactory {

    private static final TimeProvider SYSTEM = new TimeProvider() {
        @Override
        public long getCurrentTimeMillis() {
            // Wall-clock time, so a value can jump back or forward when the device clock is
            // changed.
            return System.currentTimeMillis();
        }
    };

    private static final TimeProviderFactory INSTANCE = new TimeProviderFactory();

    private TimeProviderFactory() {
    }

    /**
     * The context is ignored, and every call returns the same instance.
     */
    public static TimeProviderFactory from(Context context) {
        return INSTANCE;
    }

    public TimeProvider get() {
        return SYSTEM;
    }
}
