/*
 * Pairs the state shown now, which can be read, with a setter. The four states cover the mails, an
 * empty list, waiting for IMAP and a connection error.
 */
package ru.pelraro.ui.fragments.mailbox

/**
 * Something that shows the mail list in one of its states.
 */
interface MailListStateManager {

    enum class State {
        MAIL_LIST,
        EMPTY,
        WAIT_FOR_IMAP,
        CONNECTION_ERROR
    }

    /** The state shown now. */
    val state: State

    fun setState(state: State)
}
