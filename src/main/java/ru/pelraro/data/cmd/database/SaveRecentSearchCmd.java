/*
 * Inserts or refreshes a recent search row, keyed by account and exact search text, and reports
 * the number of rows written.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.entities.RecentMailboxSearch;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Stores a search the user ran. Running the same text again only moves it to the top (its time is
 * renewed). The count is the rows written.
 */
public class SaveRecentSearchCmd extends DatabaseCommandBase<RecentMailboxSearch, RecentMailboxSearch, Integer> {

    public SaveRecentSearchCmd(Context context, RecentMailboxSearch search) {
        super(context, RecentMailboxSearch.class, search);
    }

    @Override
    protected SendersResult<RecentMailboxSearch, Integer> request(Dao<RecentMailboxSearch, Integer> dao) throws SQLException {
        RecentMailboxSearch search = getParams();
        // A search counts as the same only when both account and text match exactly, so the same
        // text in another account gets its own row.
        RecentMailboxSearch stored = dao.queryBuilder().where()
                .eq(RecentMailboxSearch.COL_ACCOUNT, arg(search.getAccount()))
                .and().eq(RecentMailboxSearch.COL_TEXT, arg(search.getSearchText()))
                .queryForFirst();
        if (stored == null) {
            return DbCommandHelper.ofCount(dao.create(search));
        }
        // Only the time is copied onto the stored row; the new object's other fields and its id
        // are not written. For example, searching "invoice" again later leaves one row with the
        // later time and a count of 1.
        stored.setTime(search.getTime());
        return DbCommandHelper.ofCount(dao.update(stored));
    }
}
