/*
 * Double dispatch: each implementation's acceptVisitor calls the Visitor method for its kind. This
 * keeps per-kind code in visitors such as ItemIdVisitor and ItemCountVisitor instead of in type
 * checks.
 */
package ru.pelraro.logic.content;

/**
 * One row of a mail list: a message, a thread or a meta thread (the folder-like group of mails
 * of one kind). ID is the type of the item's own id; the generated id is unique across all kinds
 * and serves as the list's stable id.
 */
public interface ListItem<ID> {

    ID getId();

    /**
     * May be null; ItemIdVisitor turns null into -1.
     */
    Integer getGeneratedId();

    /** Calls the visitor's method for this item's kind and returns what it returns. */
    <R> R acceptVisitor(Visitor<R> visitor);

    interface Visitor<R> {
        R visitMessage(MailItem<?> message);

        R visitThread(MailItem<?> thread, int messagesCount);

        R visitMetaThread(ListItem<?> metaThread);
    }
}
