package ru.pelraro.ui.fragments.mailbox;

/**
 * A role of the message view (MailViewFragment implements it). Its callers use no member of it yet.
 */
public interface AttachmentsHost {
}
