package ru.pelraro.ui.fragments.mailbox;

/**
 * Holder of a mail list's state, kept by the list's empty-state delegate.
 */
public interface MailListStateHolder {
}
