/*
 * Looks up one send-params row by primary key, with a count that tells the caller whether it was
 * found.
 */
package ru.pelraro.logic.cmd.sendmessage;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.SendMessagePersistParamsImpl;

/** Reads stored send parameters by their id; the result's object is null when no row has that id. */
public class SelectSendMessagePersistParamsById extends DatabaseCommandBase<Long, SendMessagePersistParamsImpl, Long> {

    public SelectSendMessagePersistParamsById(Context context, long id) {
        super(context, SendMessagePersistParamsImpl.class, id);
    }

    @Override
    protected SendersResult<SendMessagePersistParamsImpl, Long> request(Dao<SendMessagePersistParamsImpl, Long> dao) throws SQLException {
        // queryForId returns null when no row has the id, so the count is 0 then and 1 otherwise.
        // For example, id 7 with no such row gives (null, 0).
        SendMessagePersistParamsImpl params = dao.queryForId(getParams());
        return DbCommandHelper.ofObject(params, params == null ? 0 : 1);
    }
}
