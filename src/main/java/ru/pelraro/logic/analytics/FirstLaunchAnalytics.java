/*
 * Holds one flag for the life of the process.
 */
package ru.pelraro.logic.analytics;

/**
 * Whether this run of the app is its first launch after install, for the analytics of that first
 * session. The splash screen sets it; it lasts as long as the process. The app registers one in
 * the Locator.
 */
public class FirstLaunchAnalytics {

    /**
     * volatile, so a value the splash screen writes is visible to other threads.
     */
    private volatile boolean mFirstLaunch;

    public void setFirstLaunch(boolean firstLaunch) {
        mFirstLaunch = firstLaunch;
    }
}
