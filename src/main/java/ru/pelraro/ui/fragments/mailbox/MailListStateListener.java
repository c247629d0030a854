/*
 * A single callback that carries the state the list now shows.
 */
package ru.pelraro.ui.fragments.mailbox;

/**
 * Told when a mail list shows another state (the mails, the empty state, an error).
 */
public interface MailListStateListener {

    void onMailListStateChanged(MailListStateManager.State state);
}
