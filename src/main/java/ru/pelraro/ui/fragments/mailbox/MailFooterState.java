/*
 * Three footer choices; DISABLED is the one for a footer offering neither action. Listener
 * declares no members.
 */
package ru.pelraro.ui.fragments.mailbox;

/**
 * What the footer under a message offers.
 */
public enum MailFooterState {
    UNSUBSCRIBE,
    ADD_CONTACT,
    DISABLED;

    /** Who hosts the footer (the message view). */
    public interface Listener {
    }
}
