package ru.pelraro.ui.fragments.mailbox.plates.mailslist.attachments;

/**
 * The plate of a mail list row that shows the mail's attachments (AttachmentActions gives each
 * row's plate).
 */
public interface AttachmentPlate {
}
