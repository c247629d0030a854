/*
 * Gives the commands the ORMLite DAO of an entity from the database helper registered under the
 * mail content provider's authority, wraps query values as bound arguments, and builds the result
 * variants. A result carries a list, a count, an object and an error; each factory fills only some
 * of these and leaves the rest null or 0.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import ru.pelraro.data.cmd.database.query.QueryResult;
import ru.pelraro.data.dao.MailUriMapper;
import ru.pelraro.data.dao.OrmContentProvider;

/** Access to the mail database for database commands, and their result. */
public class DbCommandHelper {

    /**
     * A database command's result. Every database command gives a DatabaseCommandBase.SendersResult,
     * which is also a Result and a data.cmd.database.result.SendersResult.
     */
    public static class Result<T, ID> extends QueryResult<T, ID> {
        protected Result(List<T> list, int count, Object object, Exception error) {
            super(list, count, object, error);
        }
    }

    public static <T, ID> Dao<T, ID> getDao(Context context, Class<T> entityClass) throws SQLException {
        // The helper and DAO are looked up on every call.
        return OrmContentProvider.getDataBaseHelper(context, MailUriMapper.AUTHORITY).getDao(entityClass);
    }

    /** A query argument: ORMLite passes it to SQLite as a bound parameter. */
    public static SelectArg arg(Object value) {
        return new SelectArg(value);
    }

    /**
     * The list must not be null, because its size becomes the count.
     */
    public static <T, ID> DatabaseCommandBase.SendersResult<T, ID> ofList(List<T> list) {
        return new DatabaseCommandBase.SendersResult<>(list, list.size(), null, null);
    }

    public static <T, ID> DatabaseCommandBase.SendersResult<T, ID> ofItem(T item) {
        // A missing item gives count 0 and a null list, not an empty list; a found item gives a
        // one-element list with count 1.
        return item == null ? DbCommandHelper.<T, ID>ofCount(0)
                : DbCommandHelper.<T, ID>ofList(Collections.singletonList(item));
    }

    public static <T, ID> DatabaseCommandBase.SendersResult<T, ID> ofCount(int count) {
        return new DatabaseCommandBase.SendersResult<>(null, count, null, null);
    }

    /**
     * The object stands beside the count; the caller chooses a count that matches it.
     */
    public static <T, ID> DatabaseCommandBase.SendersResult<T, ID> ofObject(Object object, int count) {
        return new DatabaseCommandBase.SendersResult<>(null, count, object, null);
    }

    public static <T, ID> DatabaseCommandBase.SendersResult<T, ID> failed(Exception error) {
        // The error is the only non-null field, which is what sets a failure apart from
        // ofCount(0).
        return new DatabaseCommandBase.SendersResult<>(null, 0, null, error);
    }
}
