/*
 * Deletes the MailboxProfile row whose id is the given profile's login; the count is the number of
 * rows deleted, 0 when no row has that id.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.entities.MailboxProfile;

/** Deletes a stored account (its row; the account's mails are cleared by other commands). */
public class DeleteProfileCommand extends DatabaseCommandBase<MailboxProfile, MailboxProfile, String> {

    public DeleteProfileCommand(Context context, MailboxProfile profile) {
        super(context, MailboxProfile.class, profile);
    }

    @Override
    protected SendersResult<MailboxProfile, String> request(Dao<MailboxProfile, String> dao) throws SQLException {
        return DbCommandHelper.ofCount(dao.deleteById(getParams().getLogin()));
    }
}
