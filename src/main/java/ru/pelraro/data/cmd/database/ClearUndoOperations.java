/*
 * A delete builder with no where clause removes every row of the undo table in one statement, and
 * the params are null because nothing selects rows.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.entities.UndoOperation;

/** Deletes every stored undo operation; the count is the operations deleted. */
public class ClearUndoOperations extends DatabaseCommandBase<Void, UndoOperation, Long> {

    public ClearUndoOperations(Context context) {
        super(context, UndoOperation.class, null);
    }

    @Override
    protected SendersResult<UndoOperation, Long> request(Dao<UndoOperation, Long> dao) throws SQLException {
        return DbCommandHelper.ofCount(dao.deleteBuilder().delete());
    }
}
