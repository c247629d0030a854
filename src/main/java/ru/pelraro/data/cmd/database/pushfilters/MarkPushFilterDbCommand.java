/*
 * Base of the commands that switch push filters on or off. Params carries the filter or group and
 * the new state. Subclasses call setState once per table, each time with the column and value that
 * select the rows, and return the summed count.
 */
package ru.pelraro.data.cmd.database.pushfilters;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.logic.pushfilters.PushFilter;
import ru.pelraro.logic.pushfilters.PushFilterItem;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Switches push filter rows on or off (MarkPushFilterItemDbCommand: one filter,
 * MarkGroupPushFilterDbCommand: a group with its filters). The count is the rows changed.
 */
public abstract class MarkPushFilterDbCommand<T extends PushFilterItem> extends DatabaseCommandBase<MarkPushFilterDbCommand.Params, T, Long> {

    /** The filter (or group) and its new state. */
    public static class Params {
        private final PushFilter filter;
        /**
         * The value written to the state column of every matched row.
         */
        private final boolean active;

        public Params(PushFilter filter, boolean active) {
            this.filter = filter;
            this.active = active;
        }

        public PushFilter getFilter() { return filter; }
        public boolean isActive() { return active; }
    }

    protected MarkPushFilterDbCommand(Context context, Class<T> entityClass, Params params) {
        super(context, entityClass, params);
    }

    /** Sets the state of the rows whose column has the value. */
    protected <E> int setState(Dao<E, Long> dao, String column, long value) throws SQLException {
        UpdateBuilder<E, Long> update = dao.updateBuilder();
        // Every matched row gets the same value from params, whatever state it had before.
        update.updateColumnValue(PushFilterItem.COL_STATE, getParams().isActive());
        update.where().eq(column, arg(value));
        // Returns the number of rows the UPDATE affected; this is 0 when no row has that value in
        // the column.
        return update.update();
    }
}
