/*
 * Writes one loaded page of a folder's mails inside a single database transaction. When replace is
 * set, removeMissing first deletes that folder's stored mails that fall inside the page's date
 * range but are absent from the page. Every page mail is then created or updated. storeThreads
 * then recounts each touched thread across the account and refreshes its summary row for this
 * folder. The result counts the rows created or updated.
 */
package ru.pelraro.logic.sync;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailThreadRepresentation;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Stores a loaded page of a folder's mails. When the page replaces the stored list (a first page),
 * the folder's stored mails that the page does not hold and that are newer than its oldest mail
 * are removed: the server no longer has them there. The threads of its mails are stored anew. The
 * count is the mails stored.
 */
public class StoreMailsDbCommand extends DatabaseCommandBase<StoreMailsDbCommand.Params, MailMessage, String> {

    public static class Params {
        final String login;
        final long folderId;
        final List<MailMessage> messages;
        /**
         * True for a page that replaces the stored list. Only then are stored mails missing from
         * the page deleted.
         */
        final boolean replace;

        public Params(String login, long folderId, List<MailMessage> messages, boolean replace) {
            this.login = login;
            this.folderId = folderId;
            this.messages = messages;
            this.replace = replace;
        }
    }

    public StoreMailsDbCommand(Context context, Params params) {
        super(context, MailMessage.class, params);
    }

    @Override
    protected SendersResult<MailMessage, String> request(final Dao<MailMessage, String> dao) throws SQLException {
        final Params params = getParams();
        try {
            // The delete, the upserts and the thread updates commit together. A failure in any
            // step rolls back all of them, so no step is left half applied.
            return TransactionManager.callInTransaction(dao.getConnectionSource(), () -> {
                if (params.replace) {
                    removeMissing(dao, params);
                }
                int stored = 0;
                for (MailMessage message : params.messages) {
                    // Each createOrUpdate reports the rows it changed, usually one, whether the
                    // mail was new or updated.
                    stored += dao.createOrUpdate(message).getNumLinesChanged();
                }
                storeThreads(dao, params);
                return DbCommandHelper.<MailMessage, String>ofCount(stored);
            });
        } catch (Exception e) {
            // The transaction callback may throw any Exception. Non-SQL exceptions are wrapped so
            // request keeps its SQLException contract.
            throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
        }
    }

    /**
     * The threads of the page's mails, as the stored mails now make them up: each thread counts the
     * account's stored mails that name it, and shows in the page's folder as its newest mail there
     * (unread while any of its mails there is).
     */
    private void storeThreads(Dao<MailMessage, String> dao, Params params) throws SQLException {
        Dao<MailThread, String> threads = getDao(MailThread.class);
        Dao<MailThreadRepresentation, Integer> representations = getDao(MailThreadRepresentation.class);
        // A set holds each thread id once even when several page mails share it, and mails without
        // a thread are skipped.
        Set<String> threadIds = new HashSet<>();
        for (MailMessage message : params.messages) {
            if (message.getMailThreadId() != null) {
                threadIds.add(message.getMailThreadId());
            }
        }
        for (String threadId : threadIds) {
            // The query covers all of the account's stored mails in the thread, in every folder
            // and ordered newest first. Both counts therefore cover the whole thread, not only
            // this folder.
            List<MailMessage> mails = dao.queryBuilder().orderBy(MailMessage.COL_DATE, false).where()
                    .eq(MailMessage.COL_ACCOUNT, arg(params.login))
                    .and().eq(MailMessage.COL_THREAD, arg(threadId)).query();
            MailThread thread = new MailThread(threadId, params.login);
            thread.setMessagesCount(mails.size());
            thread.setActualMessagesCount(mails.size());
            threads.createOrUpdate(thread);

            // An existing summary row for this thread and folder is reused and updated; otherwise
            // a new one is made for the folder.
            MailThreadRepresentation representation = representations.queryBuilder().where()
                    .eq(MailThreadRepresentation.COL_THREAD, arg(threadId))
                    .and().eq(MailThreadRepresentation.COL_FOLDER, arg(params.folderId)).queryForFirst();
            if (representation == null) {
                representation = new MailThreadRepresentation();
                representation.setMailThread(thread);
                representation.setFolderId(params.folderId);
            }
            MailMessage last = null;
            boolean unread = false;
            for (MailMessage mail : mails) {
                // Because the list is newest first, last keeps the first match found, which is the
                // newest mail in this folder. For example, with mails dated 10:00 (folder 1,
                // read), 09:00 (folder 2, unread) and 08:00 (folder 1, unread) and folder 1, last
                // is the 10:00 mail and unread becomes true from the 08:00 mail.
                if (mail.getFolderId() == params.folderId) {
                    last = last == null ? mail : last;
                    unread |= mail.isUnread();
                }
            }
            // A thread with none of its mails in this folder gets its counts updated but no
            // summary row here.
            if (last == null) {
                continue;
            }
            representation.setLastMessageId(last.getId());
            representation.setSubject(last.getSubject());
            representation.setFrom(last.getFrom());
            representation.setTo(last.getTo());
            representation.setDate(last.getDate());
            representation.setFlagged(last.isFlagged());
            representation.setUnread(unread);
            representation.setHasAttach(last.hasAttach());
            representation.setNewsletter(last.isNewsletter());
            representations.createOrUpdate(representation);
        }
    }

    private void removeMissing(Dao<MailMessage, String> dao, Params params) throws SQLException {
        // An empty page deletes nothing, because there is no date range or id set to compare
        // against.
        if (params.messages.isEmpty()) {
            return;
        }
        List<Object> ids = new ArrayList<>();
        // oldest becomes the earliest date among the page's dated mails. Mails without a date take
        // no part in the range.
        long oldest = Long.MAX_VALUE;
        for (MailMessage message : params.messages) {
            ids.add(arg(message.getId()));
            if (message.getDate() != null) {
                oldest = Math.min(oldest, message.getDate().getTime());
            }
        }
        DeleteBuilder<MailMessage, String> delete = dao.deleteBuilder();
        // Only mails of this account and folder dated at or after the page's oldest mail, and not
        // in the page, are deleted. For example, if the page covers 09:00 to 12:00, a stored 10:30
        // mail that is missing from the page goes, while a stored 08:00 mail stays for older
        // pages.
        delete.where().eq(MailMessage.COL_ACCOUNT, arg(params.login))
                .and().eq(MailMessage.COL_FOLDER, arg(params.folderId))
                .and().ge(MailMessage.COL_DATE, arg(new java.util.Date(oldest)))
                .and().not().in(MailMessage.COL_ID, ids);
        // The DAO's object cache is cleared only when rows were actually deleted, so later reads
        // cannot return removed mails from the cache.
        if (delete.delete() > 0) {
            dao.clearObjectCache();
        }
    }
}
