/*
 * Saves one money attachment, either inserting it or overwriting the row with the same id, and
 * returns how many rows changed.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.entities.AttachMoney;

/** Stores a money attachment, replacing the stored one with the same transaction id. */
public class InsertAttachMoneyCmd extends DatabaseCommandBase<AttachMoney, AttachMoney, String> {

    public InsertAttachMoneyCmd(Context context, AttachMoney money) {
        super(context, AttachMoney.class, money);
    }

    @Override
    protected SendersResult<AttachMoney, String> request(Dao<AttachMoney, String> dao) throws SQLException {
        // createOrUpdate looks the id up first, so saving the same attachment twice updates the
        // row instead of adding a duplicate.
        Dao.CreateOrUpdateStatus status = dao.createOrUpdate(getParams());
        return DbCommandHelper.ofCount(status.getNumLinesChanged());
    }
}
