/*
 * Loads every push filter group and every push filter from two tables and wraps both lists in one
 * FilterAccessor. The group table is read through the DAO handed to request; the DAO for the
 * filter table is fetched with getDao.
 */
package ru.pelraro.data.cmd.database.pushfilters;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.logic.pushfilters.FilterAccessor;
import ru.pelraro.logic.pushfilters.PushFilterEntity;
import ru.pelraro.logic.pushfilters.PushGroupFilterEntity;

/**
 * Reads the push filter settings: the result's object is a FilterAccessor over all groups and
 * filters; its count is the number of groups.
 */
public class LoadFiltersDbCommand extends DatabaseCommandBase<Void, PushGroupFilterEntity, Long> {

    public LoadFiltersDbCommand(Context context) {
        super(context, PushGroupFilterEntity.class, null);
    }

    @Override
    protected SendersResult<PushGroupFilterEntity, Long> request(Dao<PushGroupFilterEntity, Long> dao) throws SQLException {
        List<PushGroupFilterEntity> groups = dao.queryForAll();
        // The filters are read in a second query with no condition, so the accessor receives all
        // filters of all groups, not only those of the groups read above.
        Dao<PushFilterEntity, Long> filters = getDao(PushFilterEntity.class);
        return DbCommandHelper.ofObject(new FilterAccessor(groups, filters.queryForAll()), groups.size());
    }
}
