/*
 * Works like a plain folder load for one account, except that the caller picks the column the
 * folders are sorted by; the order is always ascending.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.entities.MailBoxFolder;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/** Reads the folders of an account, sorted by the given column, for choosing a filter's folder. */
public class LoadOrderedFoldersForFilter extends DatabaseCommandBase<String, MailBoxFolder, Long> {

    /**
     * The column is passed straight to orderBy, so it must name a column of the folder table for
     * the query to work.
     */
    private final String sortColumn;

    public LoadOrderedFoldersForFilter(Context context, String login, String sortColumn) {
        super(context, MailBoxFolder.class, login);
        this.sortColumn = sortColumn;
    }

    @Override
    protected SendersResult<MailBoxFolder, Long> request(Dao<MailBoxFolder, Long> dao) throws SQLException {
        return DbCommandHelper.ofList(dao.queryBuilder()
                .orderBy(sortColumn, true)
                .where().eq(MailBoxFolder.COL_ACCOUNT, arg(getParams()))
                .query());
    }
}
