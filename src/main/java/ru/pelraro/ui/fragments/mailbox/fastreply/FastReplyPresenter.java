package ru.pelraro.ui.fragments.mailbox.fastreply;

/**
 * The presenter of the quick (smart) replies under a message.
 */
public interface FastReplyPresenter {

    /** Who shows the quick replies (the message view). */
    interface Listener {
    }
}
