/*
 * Callbacks a mailbox view raises for tab, counter, swipe-enabled and refresh changes.
 */
package ru.pelraro.ui.fragments.mailbox;

public interface MailboxViewListener {

    void onTabChanged(int typesId);

    void onCounterUpdated(int count);

    void onSwipeEnabledChanged(boolean value);

    void onRefreshRequested();
}
