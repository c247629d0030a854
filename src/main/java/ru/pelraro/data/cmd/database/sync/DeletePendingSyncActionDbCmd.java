/*
 * Deletes one pending sync action row by its id field, using the id given as params.
 */
package ru.pelraro.data.cmd.database.sync;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.sync.PendingSyncAction;

/** Deletes one pending sync action (it has reached the server); the count is 1, or 0 when it was gone. */
public class DeletePendingSyncActionDbCmd extends DatabaseCommandBase<Long, PendingSyncAction, Long> {

    public DeletePendingSyncActionDbCmd(Context context, long id) {
        super(context, PendingSyncAction.class, id);
    }

    @Override
    protected SendersResult<PendingSyncAction, Long> request(Dao<PendingSyncAction, Long> dao) throws SQLException {
        // deleteById returns the number of rows removed, so calling it again for the same id gives
        // 0 rather than failing.
        return DbCommandHelper.ofCount(dao.deleteById(getParams()));
    }
}
