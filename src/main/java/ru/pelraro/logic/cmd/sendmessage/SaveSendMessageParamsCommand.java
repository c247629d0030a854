/*
 * Writes one send-params entity through ORMLite's createOrUpdate and reports either the written
 * object or a count of zero.
 */
package ru.pelraro.logic.cmd.sendmessage;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.SendMessagePersistParamsImpl;

/**
 * Stores a message's send parameters (a new row, or the row of the same id). The result's item is
 * the stored params with their id; the count is the rows written, 0 when nothing was stored.
 */
public class SaveSendMessageParamsCommand extends DatabaseCommandBase<SendMessagePersistParamsImpl, SendMessagePersistParamsImpl, Long> {

    public SaveSendMessageParamsCommand(Context context, SendMessagePersistParamsImpl params) {
        super(context, SendMessagePersistParamsImpl.class, params);
    }

    @Override
    protected SendersResult<SendMessagePersistParamsImpl, Long> request(Dao<SendMessagePersistParamsImpl, Long> dao) throws SQLException {
        // createOrUpdate inserts when no row has the entity's id and updates otherwise. If the id
        // is generated, ORMLite writes it into this same object, which is why the item below is
        // getParams() itself.
        Dao.CreateOrUpdateStatus status = dao.createOrUpdate(getParams());
        // Zero changed lines means neither the insert nor the update took effect, so no item is
        // returned.
        if (status.getNumLinesChanged() == 0) {
            return DbCommandHelper.ofCount(0);
        }
        return DbCommandHelper.ofItem(getParams());
    }
}
