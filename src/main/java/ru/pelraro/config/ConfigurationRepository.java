/*
 * Gives the app's current settings; from(context) looks the implementation up through Locator.from
 * for that context.
 */
package ru.pelraro.config;

import android.content.Context;

import ru.pelraro.utils.Locator;

/**
 * Holds the app's current {@link Configuration}.
 */
public interface ConfigurationRepository {

    Configuration getConfiguration();

    static ConfigurationRepository from(Context context) {
        return Locator.from(context).locate(ConfigurationRepository.class);
    }
}
