package ru.pelraro.content.loaders;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.MailMessage;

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

        Params(String login, int limit, Condition condition) {
            this.login = login;
            this.limit = limit;
            this.condition = condition;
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
        if (clauses > 0) {
            where.and(clauses + 1);
        }
        return DbCommandHelper.ofList(where.query());
    }
}
