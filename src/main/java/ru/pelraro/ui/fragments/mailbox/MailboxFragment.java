package ru.pelraro.ui.fragments.mailbox;

/**
 * A mailbox screen that shows the list of one folder kind.
 *
 * @param <T> the kind of the folder's id
 */
public interface MailboxFragment<T> {
}
