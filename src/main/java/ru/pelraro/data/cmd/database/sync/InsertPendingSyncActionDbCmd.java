/*
 * Inserts one PendingSyncAction row, the object passed as the command's params.
 */
package ru.pelraro.data.cmd.database.sync;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.sync.PendingSyncAction;

/** Stores one pending sync action; the count is the rows added. */
public class InsertPendingSyncActionDbCmd extends DatabaseCommandBase<PendingSyncAction, PendingSyncAction, Long> {

    public InsertPendingSyncActionDbCmd(Context context, PendingSyncAction action) {
        super(context, PendingSyncAction.class, action);
    }

    @Override
    protected SendersResult<PendingSyncAction, Long> request(Dao<PendingSyncAction, Long> dao) throws SQLException {
        // dao.create writes the object as given; the count it returns, normally 1, is passed on as
        // the result's count.
        return DbCommandHelper.ofCount(dao.create(getParams()));
    }
}
