package ru.pelraro.ui.fragments.mailbox;

/**
 * Something that shows the mail list in one of its states.
 */
public interface MailListStateManager {

    enum State {
        MAIL_LIST,
        EMPTY,
        WAIT_FOR_IMAP,
        CONNECTION_ERROR
    }

    State getState();

    void setState(State state);
}
