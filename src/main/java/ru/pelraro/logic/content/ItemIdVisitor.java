/*
 * Maps every kind of row through the same toId, so message, thread and meta-thread ids share one
 * number space.
 */
package ru.pelraro.logic.content;

/**
 * The adapter's stable id of a list item: its generated id, which is unique across messages,
 * threads and meta threads; -1 for an item that has none yet.
 */
public class ItemIdVisitor implements ItemIdVisitorSource<Long> {

    @Override
    public Long visitMessage(MailItem<?> message) {
        return toId(message);
    }

    @Override
    public Long visitThread(MailItem<?> thread, int messagesCount) {
        return toId(thread);
    }

    @Override
    public Long visitMetaThread(ListItem<?> metaThread) {
        return toId(metaThread);
    }

    /**
     * Widens the Integer generated id to long, e.g. 42 becomes 42L. Every row without a generated
     * id gets the same -1.
     */
    private static Long toId(ListItem<?> item) {
        Integer generatedId = item.getGeneratedId();
        return generatedId == null ? -1L : generatedId.longValue();
    }
}
