/*
 * Declares the fast reply presenter with its listener, and the factory that builds one presenter
 * per screen for the listener the caller passes in.
 */
package ru.pelraro.ui.fragments.mailbox.fastreply;

/**
 * The presenter of the quick (smart) replies under a message.
 */
public interface FastReplyPresenter {

    /** Who shows the quick replies (the message view). */
    interface Listener {
    }

    /** Makes the presenter of a screen's fast reply (the screen gives it to its reply menu). */
    interface Factory {
        FastReplyPresenter create(Listener listener);
    }
}
