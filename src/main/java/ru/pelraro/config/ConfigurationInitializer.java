/*
 * Forces the configuration to be read: initialize asks the repository for it and drops the result.
 */
package ru.pelraro.config;

import android.content.Context;

/**
 * Makes sure the app's configuration has been read before a screen that depends on it is made.
 */
public final class ConfigurationInitializer {

    private ConfigurationInitializer() {
    }

    public static void initialize(Context context) {
        ConfigurationRepository.from(context).getConfiguration();
    }
}
