/*
 * Reads all pending sync action rows of one account, the login given as params, as the result's
 * list.
 */
package ru.pelraro.data.cmd.database.sync;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.sync.PendingSyncAction;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/** The pending sync actions of an account, in the order they were stored. */
public class SelectPendingSyncActionsDbCmd extends DatabaseCommandBase<String, PendingSyncAction, Long> {

    public SelectPendingSyncActionsDbCmd(Context context, String login) {
        super(context, PendingSyncAction.class, login);
    }

    @Override
    protected SendersResult<PendingSyncAction, Long> request(Dao<PendingSyncAction, Long> dao) throws SQLException {
        // Sorting ascending on the _id column gives the stored order only as long as ids grow with
        // each insert. For ids 4, 7 and 12, the actions come back in that order.
        return DbCommandHelper.ofList(dao.queryBuilder().orderBy("_id", true)
                .where().eq(PendingSyncAction.COL_ACCOUNT, arg(getParams())).query());
    }
}
