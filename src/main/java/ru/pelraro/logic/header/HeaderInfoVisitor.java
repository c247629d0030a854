/*
 * Turns a list item into the HeaderInfo that opens it, dispatching on the item kind through
 * ListItem.Visitor.
 */
package ru.pelraro.logic.header;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.MailItem;

/**
 * The header of a list item: a message's or a thread's; a meta thread has none (null).
 */
public class HeaderInfoVisitor implements ListItem.Visitor<HeaderInfo> {

    @Override
    public HeaderInfo visitMessage(MailItem<?> message) {
        // Only a MailMessage can be built into a header; any other MailItem gives null, just as a
        // meta thread does.
        return message instanceof MailMessage ? HeaderInfoBuilder.fromMessage((MailMessage) message) : null;
    }

    @Override
    public HeaderInfo visitThread(MailItem<?> thread, int messagesCount) {
        // messagesCount is not read, because the header comes from the thread representation
        // alone. Any other MailItem kind gives null.
        return thread instanceof MailThreadRepresentation ? HeaderInfoBuilder.fromThread((MailThreadRepresentation) thread) : null;
    }

    @Override
    public HeaderInfo visitMetaThread(ListItem<?> metaThread) {
        return null;
    }
}
