/*
 * Answers through the ListItem visitor, so a caller gets the count by passing an instance to
 * acceptVisitor. For example, a selection of two messages and a five-message thread yields 1, 1
 * and 5.
 */
package ru.pelraro.logic.content;

/**
 * How many mails a selected list item stands for: a message one, a thread all of its messages,
 * a meta thread none (its mails belong to the folders they are in).
 */
public class ItemCountVisitor implements ListItem.Visitor<Integer> {

    @Override
    public Integer visitMessage(MailItem<?> message) {
        return 1;
    }

    @Override
    public Integer visitThread(MailItem<?> thread, int messagesCount) {
        return messagesCount;
    }

    @Override
    public Integer visitMetaThread(ListItem<?> metaThread) {
        return 0;
    }
}
