package ru.pelraro.ui.fragments.mailbox.newmail;

/**
 * Where the user started writing a new email from.
 */
public enum WayToOpenNewEmail {
    /** The "write an email" action of the new-actions drawer. */
    NEW_ACTIONS,
    /** A popular contact in the new-actions drawer. */
    POPULAR_CONTACT
}
