/*
 * Deletes one mail row matched by both the account and the mail id. When the row was there, it
 * then clears the DAO cache and notifies observers of the account's mails. The id is the command's
 * params; the login is kept in a field of its own.
 */
package ru.pelraro.data.cmd.database.sync;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.content.impl.CommonDataManager;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/** Removes one mail of an account from the stored mails for good. */
public class DeleteMailDbCmd extends DatabaseCommandBase<String, MailMessage, String> {

    /**
     * The account the mail belongs to; the params hold only the id.
     */
    private final String login;

    public DeleteMailDbCmd(Context context, String login, String id) {
        super(context, MailMessage.class, id);
        this.login = login;
    }

    @Override
    protected SendersResult<MailMessage, String> request(Dao<MailMessage, String> dao) throws SQLException {
        DeleteBuilder<MailMessage, String> delete = dao.deleteBuilder();
        // Both conditions must hold, so the id of another account's mail deletes nothing.
        delete.where().eq(MailMessage.COL_ACCOUNT, arg(login)).and().eq(MailMessage.COL_ID, arg(getParams()));
        int count = delete.delete();
        // The cache is cleared and the notice sent only when a row was removed; a missing mail
        // gives a count of 0 and no notice.
        if (count > 0) {
            dao.clearObjectCache();
            // The lists of the account's mails show it gone.
            CommonDataManager.getInstance(getContext()).notifyResourceChangedOnMain(MailMessage.getContentUri(login));
        }
        return DbCommandHelper.ofCount(count);
    }
}
