/*
 * Listeners are added here and get MailListStateListener callbacks; no method to remove one is
 * declared.
 */
package ru.pelraro.ui.fragments.mailbox;

/**
 * A mail list whose state changes can be followed.
 */
public interface MailListStateObservable {

    void addListener(MailListStateListener listener);
}
