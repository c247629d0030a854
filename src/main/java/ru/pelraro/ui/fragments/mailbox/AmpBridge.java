/*
 * Can never be created, since the class is final and its constructor private; it only declares the
 * Listener type.
 */
package ru.pelraro.ui.fragments.mailbox;

/**
 * The bridge between an AMP mail body and the message view.
 */
public final class AmpBridge {

    private AmpBridge() {
    }

    /** Who receives the AMP body's events (the message view). */
    public interface Listener {
    }
}
