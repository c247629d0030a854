/*
 * Holds one process-wide instance whose flags any thread can read and change through the getters
 * and setters.
 */
package ru.pelraro.auth;

/** Switches of the login screens' features; each starts at the value the app ships with. */
public final class FeatureToggles {

    private static final FeatureToggles INSTANCE = new FeatureToggles();

    /**
     * Volatile, so a change made on one thread is seen by the others. It is held only in memory,
     * so it is true again after a restart.
     */
    private volatile boolean nativeToolbarEnabled = true;

    private FeatureToggles() {
    }

    public static FeatureToggles getInstance() {
        return INSTANCE;
    }

    /** Whether the web sign-in screens show a native toolbar over the page. */
    public boolean isNativeToolbarEnabled() {
        return nativeToolbarEnabled;
    }

    public void setNativeToolbarEnabled(boolean enabled) {
        nativeToolbarEnabled = enabled;
    }
}
