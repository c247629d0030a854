/*
 * Keeps the number of mails an undoable operation touched, fixed when the object is built.
 */
package ru.pelraro.ui.fragments.mailbox;

/**
 * The undo texts of an operation on a number of mails.
 */
public class MailsUndoStringProvider implements UndoStringProvider {

    private static final long serialVersionUID = 2604633958373946112L;

    private final int count;

    public MailsUndoStringProvider(int count) {
        this.count = count;
    }
}
