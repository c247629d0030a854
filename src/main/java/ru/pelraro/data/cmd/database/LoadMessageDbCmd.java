/*
 * Looks up message rows by id within one account and returns them as a list, which is empty when
 * the message is not stored.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.network.AccountBoundParams;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/** Reads one stored message header of an account by the message id. */
public class LoadMessageDbCmd extends DatabaseCommandBase<AccountBoundParams<String>, MailMessage, String> {

    public LoadMessageDbCmd(Context context, AccountBoundParams<String> params) {
        super(context, MailMessage.class, params);
    }

    @Override
    protected SendersResult<MailMessage, String> request(Dao<MailMessage, String> dao) throws SQLException {
        // The params' value is the message id; matching the account as well keeps a message with
        // the same id in another account out of the result.
        return DbCommandHelper.ofList(dao.queryBuilder().where()
                .eq(MailMessage.COL_ID, arg(getParams().getValue()))
                .and().eq(MailMessage.COL_ACCOUNT, arg(getParams().getAccountName()))
                .query());
    }
}
