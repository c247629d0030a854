/*
 * The self-type parameter lets shown(), click() and close() return the concrete tracker, as in
 * t.shown().click().send().
 */
package ru.pelraro.logic.content;

/**
 * Collects what happened to the banners it was made for (shown, clicked, closed); {@link #send()}
 * queues those events with the statistics that made it, which deliver them on flush.
 *
 * @param <T> the tracker itself, so that the calls chain
 */
public interface AdsTracker<T extends AdsTracker<T>> {

    T shown();

    T click();

    T close();

    /** Queues the collected events and starts a new collection. */
    void send();
}
