/*
 * Selects the AttachMoney rows whose content column equals the given message content id and
 * returns them as a list, which is empty when the content has none.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.data.entities.Attach;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/** Reads the money attachments of one message content (by its generated id). */
public class SelectAttachMoneyByMessageContent extends DatabaseCommandBase<Integer, AttachMoney, String> {

    public SelectAttachMoneyByMessageContent(Context context, int messageContentId) {
        // The int is boxed into the Integer params that the base class stores.
        super(context, AttachMoney.class, messageContentId);
    }

    @Override
    protected SendersResult<AttachMoney, String> request(Dao<AttachMoney, String> dao) throws SQLException {
        return DbCommandHelper.ofList(dao.queryBuilder().where()
                .eq(Attach.COL_CONTENT, arg(getParams()))
                .query());
    }
}
