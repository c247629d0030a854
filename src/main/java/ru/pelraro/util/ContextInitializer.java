/*
 * Static only: init forwards its context to Preference.INSTANCE.init, so pass the application
 * context, not an activity. The private constructor prevents instances.
 */
package ru.pelraro.util;

import android.content.Context;

import com.vk.core.preference.Preference;

/**
 * Hands the application context to the app-wide helpers that keep it for later calls (the
 * preferences of {@link Preference}); the launcher calls it before anything reads them.
 */
public final class ContextInitializer {

    private ContextInitializer() {
    }

    public static void init(Context appContext) {
        Preference.INSTANCE.init(appContext);
    }
}
