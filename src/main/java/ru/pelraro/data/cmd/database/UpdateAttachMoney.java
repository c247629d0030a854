/*
 * Runs one UPDATE on the AttachMoney table that sets a single column, fixed by the subclass, to a
 * value for the row with a given transaction id, and reports the rows changed.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;

import ru.pelraro.data.entities.AttachMoney;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/** Sets one column of a stored money attachment (found by transaction id) to the given value. */
public class UpdateAttachMoney<V> extends DatabaseCommandBase<UpdateAttachMoney.Params<V>, AttachMoney, String> {

    /**
     * Generic in the value so that each subclass can type the value for the column it sets.
     */
    public static class Params<V> {
        private final String transactionId;
        private final V value;

        public Params(String transactionId, V value) {
            this.transactionId = transactionId;
            this.value = value;
        }

        public String getTransactionId() { return transactionId; }
        public V getValue() { return value; }
    }

    private final String column;

    /**
     * Protected so that only subclasses choose the column, which must name a column of the
     * AttachMoney table.
     */
    protected UpdateAttachMoney(Context context, String column, Params<V> params) {
        super(context, AttachMoney.class, params);
        this.column = column;
    }

    @Override
    protected SendersResult<AttachMoney, String> request(Dao<AttachMoney, String> dao) throws SQLException {
        UpdateBuilder<AttachMoney, String> update = dao.updateBuilder();
        update.updateColumnValue(column, arg(getParams().getValue()));
        update.where().eq(AttachMoney.COL_ID, arg(getParams().getTransactionId()));
        // The count is 0 when no row has that transaction id, and no row is inserted in that case.
        return DbCommandHelper.ofCount(update.update());
    }
}
