/*
 * Adds what a mail row shows and acts on: its folder, read and flag marks, send date and the
 * message it opens.
 */
package ru.pelraro.logic.content;

/**
 * A list item that stands for mail: a message or a thread.
 */
public interface MailItem<ID> extends ListItem<ID> {

    long getFolderId();

    boolean isUnread();

    boolean isFlagged();

    /** When the mail was sent, 0 while it has not been. */
    long getSendDate();

    /** The id of the message the item opens (a thread's last message). */
    String getMailMessageId();
}
