/*
 * Queries one account's MailBoxFolder rows, sorts them ascending by COL_INDEX and returns them as
 * a list.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.entities.MailBoxFolder;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/** Reads an account's folders in their order (loading them also fills the DAO's object cache). */
public class LoadFolders extends DatabaseCommandBase<String, MailBoxFolder, Long> {

    public LoadFolders(Context context, String login) {
        super(context, MailBoxFolder.class, login);
    }

    @Override
    protected SendersResult<MailBoxFolder, Long> request(Dao<MailBoxFolder, Long> dao) throws SQLException {
        // Only rows whose account column equals the login given at construction are returned; an
        // unknown login yields an empty list.
        return DbCommandHelper.ofList(dao.queryBuilder()
                .orderBy(MailBoxFolder.COL_INDEX, true)
                .where().eq(MailBoxFolder.COL_ACCOUNT, arg(getParams()))
                .query());
    }
}
