/*
 * Sets the state of a single push filter row through the base class's setState.
 */
package ru.pelraro.data.cmd.database.pushfilters;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.logic.pushfilters.PushFilterEntity;
import ru.pelraro.logic.pushfilters.PushFilterItem;

/** Switches one push filter on or off. */
public class MarkPushFilterItemDbCommand extends MarkPushFilterDbCommand<PushFilterEntity> {

    public MarkPushFilterItemDbCommand(Context context, Params params) {
        super(context, PushFilterEntity.class, params);
    }

    @Override
    protected SendersResult<PushFilterEntity, Long> request(Dao<PushFilterEntity, Long> dao) throws SQLException {
        // The row is matched on its id column using the filter's id; the count is the number of
        // rows with that id, and 0 when none has it.
        return DbCommandHelper.ofCount(setState(dao, PushFilterItem.COL_ID, getParams().getFilter().getId()));
    }
}
