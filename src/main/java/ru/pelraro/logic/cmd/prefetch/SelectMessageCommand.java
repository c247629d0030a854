/*
 * Looks up one stored mail through the ORMLite DAO, filtered by both the id and the account login
 * taken from the params.
 */
package ru.pelraro.logic.cmd.prefetch;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.network.AccountIdParams;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Reads one stored mail of an account by its id; the result holds it, or a count of 0.
 */
public class SelectMessageCommand extends DatabaseCommandBase<AccountIdParams, MailMessage, String> {

    public SelectMessageCommand(Context context, AccountIdParams params) {
        super(context, MailMessage.class, params);
    }

    @Override
    protected SendersResult<MailMessage, String> request(Dao<MailMessage, String> dao) throws SQLException {
        // Both conditions must hold, so a mail with the same id under another account is not
        // returned. queryForFirst yields null when no row matches, and ofItem wraps whatever it
        // yields.
        return DbCommandHelper.ofItem(dao.queryBuilder().where()
                .eq(MailMessage.COL_ID, arg(getParams().getId()))
                .and().eq(MailMessage.COL_ACCOUNT, arg(getParams().getLogin()))
                .queryForFirst());
    }
}
