package ru.pelraro.ui.fragments.mailbox.pulltonavigate;

/**
 * The options of a folder's mail list view (how pulling the list navigates), given when the list
 * view is made.
 */
public interface MailboxListOptions {
}
