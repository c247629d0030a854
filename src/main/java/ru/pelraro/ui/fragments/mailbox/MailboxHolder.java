package ru.pelraro.ui.fragments.mailbox;

/**
 * What a folder is bound to on a mailbox screen.
 */
public interface MailboxHolder {
}
