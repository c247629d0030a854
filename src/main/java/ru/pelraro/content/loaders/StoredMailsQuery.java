/*
 * Builds and runs one ORMLite query for a page of an account's stored mails. request() starts from
 * the account's mails, ordered by date descending and limited to params.limit. It lets the Params'
 * Condition append its own clauses, ANDs them with the account clause and runs the query. When
 * Params names a threads folder, withThreads() walks the page and replaces each thread of several
 * mails with that folder's MailThreadRepresentation, looking each thread up once, before the list
 * goes out through DbCommandHelper.ofList.
 */
package ru.pelraro.content.loaders;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThreadRepresentation;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Reads the first page of an account's stored mails that match a condition, newest first.
 */
class StoredMailsQuery extends DatabaseCommandBase<StoredMailsQuery.Params, MailMessage, String> {

    /**
     * Narrows the account's mails: adds its clauses to the where (values as arguments) and returns
     * how many it added; they are joined with AND.
     */
    interface Condition {
        int apply(Where<MailMessage, String> where) throws SQLException;
    }

    static class Params {
        final String login;
        final int limit;
        final Condition condition;
        /** The folder whose threads stand for their mails in the page; null for single mails. */
        final Long threadsFolder;

        /**
         * With no threads folder, request() returns the page as read and makes no thread lookups.
         */
        Params(String login, int limit, Condition condition) {
            this(login, limit, condition, null);
        }

        Params(String login, int limit, Condition condition, Long threadsFolder) {
            this.login = login;
            this.limit = limit;
            this.condition = condition;
            this.threadsFolder = threadsFolder;
        }
    }

    StoredMailsQuery(Context context, Params params) {
        super(context, MailMessage.class, params);
    }

    @Override
    protected SendersResult<MailMessage, String> request(Dao<MailMessage, String> dao) throws SQLException {
        Params params = getParams();
        Where<MailMessage, String> where = dao.queryBuilder()
                .orderBy(MailMessage.COL_DATE, false)
                .limit((long) params.limit)
                .where().eq(MailMessage.COL_ACCOUNT, arg(params.login));
        int clauses = params.condition.apply(where);
        // The account clause is already on the where, so and(clauses + 1) joins it with the
        // condition's clauses; e.g. a condition adding 2 clauses gives and(3). With 0 clauses the
        // account clause stands alone.
        if (clauses > 0) {
            where.and(clauses + 1);
        }
        // The limit counts mails, not rows shown, so once withThreads folds a thread's older mails
        // away the page can hold fewer items than the limit.
        List<MailMessage> mails = where.query();
        return DbCommandHelper.ofList(params.threadsFolder == null ? mails : withThreads(mails, params.threadsFolder));
    }

    /**
     * The page with each thread of several mails shown once, as the folder's representation of it,
     * at the place of its newest mail.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<MailMessage> withThreads(List<MailMessage> mails, long folderId) throws SQLException {
        Dao<MailThreadRepresentation, Integer> dao = getDao(MailThreadRepresentation.class);
        // Maps each thread id already met to its representation, or to null when the thread is
        // shown as single mails; containsKey tells a thread met with null apart from one not met
        // yet.
        Map<String, MailThreadRepresentation> shown = new HashMap<>();
        // Raw so it can hold representations next to mails; the returned list mixes both types.
        List items = new ArrayList<>(mails.size());
        for (MailMessage mail : mails) {
            String threadId = mail.getMailThreadId();
            if (threadId == null) {
                items.add(mail);
            } else if (!shown.containsKey(threadId)) {
                MailThreadRepresentation thread = dao.queryBuilder().where()
                        .eq(MailThreadRepresentation.COL_THREAD, arg(threadId))
                        .and().eq(MailThreadRepresentation.COL_FOLDER, arg(folderId)).queryForFirst();
                // A thread with no representation in the folder, or with one actual message, keeps
                // its mails as they are. E.g. the page [A(t1), B(no thread), C(t1)] with t1
                // counting 3 gives [t1's representation, B].
                boolean several = thread != null && thread.getMailThread().getActualMessagesCount() > 1;
                shown.put(threadId, several ? thread : null);
                items.add(several ? thread : mail);
            } else if (shown.get(threadId) == null) {
                items.add(mail);
            }
        }
        return items;
    }
}
