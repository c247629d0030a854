/*
 * Runs one ORMLite delete on the contacts table for a login and reports the number of rows removed
 * through DbCommandHelper.ofCount. The Params also carry the Context, because the constructor
 * takes only Params and the base class needs a Context.
 */
package ru.pelraro.data.cmd.contacts;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.contact.Contact;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/** Deletes the stored contacts of an account; the count is the contacts deleted. */
public class ClearContactsCommand extends DatabaseCommandBase<ClearContactsCommand.Params, Contact, Integer> {

    public static class Params {
        private final Context context;
        private final String login;

        public Params(Context context, String login) {
            this.context = context;
            this.login = login;
        }

        public Context getContext() { return context; }
        public String getLogin() { return login; }
    }

    public ClearContactsCommand(Params params) {
        super(params.getContext(), Contact.class, params);
    }

    @Override
    protected SendersResult<Contact, Integer> request(Dao<Contact, Integer> dao) throws SQLException {
        DeleteBuilder<Contact, Integer> delete = dao.deleteBuilder();
        // Only rows whose account column equals the login are deleted; a login with no contacts
        // deletes nothing and gives 0.
        delete.where().eq(Contact.COL_ACCOUNT, arg(getParams().getLogin()));
        // delete() returns the number of rows it removed.
        return DbCommandHelper.ofCount(delete.delete());
    }
}
