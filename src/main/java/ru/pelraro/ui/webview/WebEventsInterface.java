/*
 * A non-instantiable class that only holds the Listener type for a mail page's events.
 */
package ru.pelraro.ui.webview;

/**
 * The events a mail body's web page reports to the app.
 */
public final class WebEventsInterface {

    private WebEventsInterface() {
    }

    /** Who receives the page's events (the message view). */
    public interface Listener {
    }
}
