/*
 * Removes every pending sync action row whose account column equals the login given as the
 * command's params, in one DELETE.
 */
package ru.pelraro.data.cmd.database.sync;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.sync.PendingSyncAction;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/** Deletes the pending sync actions of an account (on logout); the count is the actions deleted. */
public class DeleteAllPendingSyncActionDbCmd extends DatabaseCommandBase<String, PendingSyncAction, Long> {

    public DeleteAllPendingSyncActionDbCmd(Context context, String login) {
        super(context, PendingSyncAction.class, login);
    }

    @Override
    protected SendersResult<PendingSyncAction, Long> request(Dao<PendingSyncAction, Long> dao) throws SQLException {
        DeleteBuilder<PendingSyncAction, Long> delete = dao.deleteBuilder();
        // Only the account condition is used, so every action for that login is removed and the
        // actions of other accounts stay.
        delete.where().eq(PendingSyncAction.COL_ACCOUNT, arg(getParams()));
        // The count is the number of rows removed; it is 0 when the account had none.
        return DbCommandHelper.ofCount(delete.delete());
    }
}
