/*
 * Reads every stored send-params row, with no filter, sorted by id ascending; an empty table gives
 * an empty list.
 */
package ru.pelraro.logic.cmd.sendmessage;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.SendMessagePersistParamsImpl;

/**
 * Reads the messages whose sending never finished: a message's send params stay stored only while
 * it is being sent, so the rows found when the app looks (e.g. after it was stopped) are sends that
 * the user is to be told about. The list is in the order they were stored.
 */
public class SelectOutdatedSendingMessagesForNotification
        extends DatabaseCommandBase<Void, SendMessagePersistParamsImpl, Long> {

    public SelectOutdatedSendingMessagesForNotification(Context context) {
        // The query takes no parameters, so none are passed to the base.
        super(context, SendMessagePersistParamsImpl.class, null);
    }

    @Override
    protected SendersResult<SendMessagePersistParamsImpl, Long> request(Dao<SendMessagePersistParamsImpl, Long> dao) throws SQLException {
        // The flag true means ascending, so the row with the lowest id comes first. The stored
        // order the callers rely on is id order.
        return DbCommandHelper.ofList(dao.queryBuilder().orderBy(SendMessagePersistParamsImpl.COL_ID, true).query());
    }
}
