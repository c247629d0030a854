/*
 * Accepts the observer that is told when to switch between the pull and release hints.
 */
package ru.pelraro.ui.fragments.mailbox.pulltonavigate;

/**
 * The item that the pull-to-navigate row of a mail list stands for (where pulling the list leads).
 */
public interface MailboxListItem {

    void registerPullStateObserver(PullStateObserver observer);
}
