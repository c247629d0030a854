/*
 * Database command that returns the representation rows of one thread in a single query with a
 * subselect. The inner query yields the thread id only if a thread row with that id belongs to the
 * given login. The outer query keeps the representations whose thread column is in that result. A
 * thread of another account, or an unknown id, gives an empty list.
 */
package ru.pelraro.logic.repository.strategy.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailThreadRepresentation;

/**
 * Loads the stored representations of an account's thread: one for each folder that holds its
 * letters.
 */
public class LoadThreadRepresentationsCmd extends DatabaseCommandBase<LoadThreadRepresentationsCmd.Params, MailThreadRepresentation, Integer> {

    public static final class Params {
        private final String login;
        private final String threadId;

        public Params(String login, String threadId) {
            this.login = login;
            this.threadId = threadId;
        }

        public String getLogin() {
            return login;
        }

        public String getThreadId() {
            return threadId;
        }
    }

    public LoadThreadRepresentationsCmd(Context context, Params params) {
        super(context, MailThreadRepresentation.class, params);
    }

    @Override
    protected SendersResult<MailThreadRepresentation, Integer> request(Dao<MailThreadRepresentation, Integer> dao) throws SQLException {
        // Thread rows are read through their own DAO; the command's own DAO serves only the
        // representations.
        Dao<MailThread, String> threads = getDao(MailThread.class);
        QueryBuilder<MailThread, String> thread = threads.queryBuilder();
        // Only the id column is selected, because an IN with a subquery compares against a single
        // column.
        thread.selectColumns(MailThread.COL_ID).where()
                .eq(MailThread.COL_ID, DbCommandHelper.arg(getParams().getThreadId()))
                .and().eq(MailThread.COL_ACCOUNT, DbCommandHelper.arg(getParams().getLogin()));
        // The subquery is embedded in the outer statement rather than run first, so both parts
        // execute as one query.
        return DbCommandHelper.ofList(dao.queryBuilder().where()
                .in(MailThreadRepresentation.COL_THREAD, thread)
                .query());
    }
}
