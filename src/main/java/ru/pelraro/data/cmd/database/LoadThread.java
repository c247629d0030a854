/*
 * Finds the MailThread row with the given id in the given account and returns it as a single item.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.entities.MailThread;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/** Reads one mail thread of an account by its id. */
public class LoadThread extends DatabaseCommandBase<LoadParams<String>, MailThread, String> {

    public LoadThread(Context context, LoadParams<String> params) {
        super(context, MailThread.class, params);
    }

    @Override
    protected SendersResult<MailThread, String> request(Dao<MailThread, String> dao) throws SQLException {
        // queryForFirst returns only the first row when several match, and returns null, which is
        // handed to ofItem, when none does.
        return DbCommandHelper.ofItem(dao.queryBuilder().where()
                .eq(MailThread.COL_ID, arg(getParams().getId()))
                .and().eq(MailThread.COL_ACCOUNT, arg(getParams().getLogin()))
                .queryForFirst());
    }
}
