/*
 * Gives a group and all of its filters the same on or off state, using two UPDATEs: one on the
 * group table and one on the filter table.
 */
package ru.pelraro.data.cmd.database.pushfilters;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.logic.pushfilters.PushFilterEntity;
import ru.pelraro.logic.pushfilters.PushFilterItem;
import ru.pelraro.logic.pushfilters.PushGroupFilterEntity;

/** Switches a push filter group on or off, and every filter of the group with it. */
public class MarkGroupPushFilterDbCommand extends MarkPushFilterDbCommand<PushGroupFilterEntity> {

    public MarkGroupPushFilterDbCommand(Context context, Params params) {
        super(context, PushGroupFilterEntity.class, params);
    }

    @Override
    protected SendersResult<PushGroupFilterEntity, Long> request(Dao<PushGroupFilterEntity, Long> dao) throws SQLException {
        long groupId = getParams().getFilter().getId();
        int changed = setState(dao, PushFilterItem.COL_ID, groupId);
        // The group's filters are matched by their group id column using the same id. The two row
        // counts are added together, so a group with 4 filters gives a count of 5 when every row
        // exists.
        changed += setState(getDao(PushFilterEntity.class), PushFilterEntity.COL_GROUP_ID, groupId);
        return DbCommandHelper.ofCount(changed);
    }
}
