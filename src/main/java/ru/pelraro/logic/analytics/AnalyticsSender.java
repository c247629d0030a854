package ru.pelraro.logic.analytics;

/**
 * Sends the analytics events the app has collected to the analytics service. The app registers
 * its sender in the Locator.
 */
public interface AnalyticsSender {

    /**
     * Sends the collected events; called off the main thread. Returns whether they were sent.
     */
    boolean send();
}
