/*
 * Builds a ThreadModel from a MailThreadRepresentation by copying its thread's id, folder id, last
 * message id, and flagged and unread states; it holds no state and cannot be instantiated.
 */
package ru.pelraro.data.entities;

import ru.pelraro.logic.content.MailboxContentOps;

/** Makes the thread screen's model from a thread's list row. */
public final class RepresentationToThreadModelMapper {

    private RepresentationToThreadModelMapper() {
    }

    public static ThreadModel mapToThreadModel(MailThreadRepresentation representation, MailboxContentOps contentOps) {
        return new ThreadModel(representation.getMailThread().getId(), representation.getFolderId(),
                representation.getLastMessageId(), representation.isFlagged(), representation.isUnread());
    }
}
