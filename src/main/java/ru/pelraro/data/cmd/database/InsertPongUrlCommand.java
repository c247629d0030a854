/*
 * Stores a pong url only when no row holds the same url text, and returns the row that holds it
 * afterwards.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.entities.PongUrl;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/** Keeps a pong url until it is sent; a url kept already is not added twice. */
public class InsertPongUrlCommand extends DatabaseCommandBase<PongUrl, PongUrl, Long> {

    public InsertPongUrlCommand(Context context, PongUrl url) {
        super(context, PongUrl.class, url);
    }

    @Override
    protected SendersResult<PongUrl, Long> request(Dao<PongUrl, Long> dao) throws SQLException {
        // The match is on the url text alone; on a match the stored row, with its own id, is
        // returned and the given object is not written.
        PongUrl stored = dao.queryBuilder().where().eq(PongUrl.COL_URL, arg(getParams().getUrl())).queryForFirst();
        if (stored != null) {
            return DbCommandHelper.ofItem(stored);
        }
        dao.create(getParams());
        return DbCommandHelper.ofItem(getParams());
    }
}
