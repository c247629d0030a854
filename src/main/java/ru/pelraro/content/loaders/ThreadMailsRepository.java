/*
 * Supplies MailListRepository with what is specific to one thread's mails: a StoredMailsQuery
 * condition that keeps only that thread, the thread id as load container, and a list state whose
 * more-flag compares the thread's message count with the items loaded.
 */
package ru.pelraro.content.loaders;

import java.util.List;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.ListState;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.content.impl.ContentServiceDelegate;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * The stored mails of a thread. The server gives mails by folder, so loading a thread loads the
 * account's current folder, where the thread is shown.
 */
class ThreadMailsRepository extends MailListRepository<String> {

    ThreadMailsRepository(ContentServiceDelegate service) {
        super(service, false, null);
    }

    @Override
    StoredMailsQuery.Condition createCondition(MailboxContentOps ops, final String threadId) {
        // One clause, so StoredMailsQuery joins it with its account clause as and(2).
        return where -> {
            where.eq(MailMessage.COL_THREAD, arg(threadId));
            return 1;
        };
    }

    @Override
    Object getLoadContainer(MailboxContentOps ops, String threadId) {
        // The thread id itself, unchanged.
        return threadId;
    }

    @Override
    long getEventId(String threadId) {
        return 0L;
    }

    /** More mails are on the server while the thread counts more than are stored. */
    @Override
    ListState createListState(ContentHolder holder, String threadId, List<ListItem<?>> items) {
        MailThread thread = getService().getThread(holder, threadId);
        // E.g. a thread counting 12 messages with 10 items loaded gives true; a thread the service
        // does not know (null) always gives false.
        boolean hasMore = thread != null && thread.getMessagesCount() > items.size();
        return new ListState(hasMore, !items.isEmpty(), countUnread(items), null);
    }
}
