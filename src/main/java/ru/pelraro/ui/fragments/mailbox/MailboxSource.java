package ru.pelraro.ui.fragments.mailbox;

/**
 * Where a mailbox screen's folder comes from.
 */
public interface MailboxSource {
}
