/*
 * Runs one query on the Contact table for one account, keeping only rows with a positive last-used
 * time, newest first and capped at the limit. The rows are returned through
 * DbCommandHelper.ofList, so the count is the list size.
 */
package ru.pelraro.data.cmd.contacts;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.contact.Contact;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/** Reads the account's contacts that mail was exchanged with, the most recent first. */
public class LoadRecentContactsCommand extends DatabaseCommandBase<LoadRecentContactsCommand.Params, Contact, Integer> {

    public static class Params {
        private final int limit;
        private final String login;

        public Params(int limit, String login) {
            this.limit = limit;
            this.login = login;
        }

        public int getLimit() { return limit; }
        public String getLogin() { return login; }
    }

    public LoadRecentContactsCommand(Context context, Params params) {
        super(context, Contact.class, params);
    }

    @Override
    protected SendersResult<Contact, Integer> request(Dao<Contact, Integer> dao) throws SQLException {
        // gt(..., 0) drops rows whose last-used value is 0 or negative. The limit is passed on as
        // given, without the check for 0 that LoadContactsCommand makes.
        return DbCommandHelper.ofList(dao.queryBuilder()
                .orderBy(Contact.COL_LAST_USED, false)
                .limit((long) getParams().getLimit())
                .where().eq(Contact.COL_ACCOUNT, arg(getParams().getLogin()))
                .and().gt(Contact.COL_LAST_USED, arg(0L))
                .query());
    }
}
