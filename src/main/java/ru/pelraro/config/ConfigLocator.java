/*
 * Wraps one ConfigurationRepository. from and getInstance look the locator up through Locator for
 * the given context, and configuration() returns the same as getConfiguration().
 */
package ru.pelraro.config;

import android.content.Context;

import ru.pelraro.utils.Locator;

/**
 * Gives screens the current {@link Configuration} of the app's {@link ConfigurationRepository}.
 */
public class ConfigLocator {

    private final ConfigurationRepository mRepository;

    public ConfigLocator(ConfigurationRepository repository) {
        mRepository = repository;
    }

    public static ConfigLocator from(Context context) {
        return Locator.from(context).locate(ConfigLocator.class);
    }

    public static ConfigLocator getInstance(Context context) {
        return from(context);
    }

    public Configuration getConfiguration() {
        // Asks the repository on every call and keeps no copy, so callers always get the
        // repository's current answer.
        return mRepository.getConfiguration();
    }

    public Configuration configuration() {
        return getConfiguration();
    }
}
