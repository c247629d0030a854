/*
 * An immutable value saying whether mail bodies get the dark-theme rendering, set once in the
 * constructor.
 */
package ru.pelraro.config;

/**
 * Settings of the dark-theme rendering of mail bodies (the "darkosha" scripts).
 */
public class DarkoshaConfig {
    private final boolean mEnabled;

    public DarkoshaConfig(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
