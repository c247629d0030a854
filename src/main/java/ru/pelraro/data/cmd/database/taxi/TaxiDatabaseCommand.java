/*
 * Adds no behaviour of its own: it passes the context, entity class and params on to
 * DatabaseCommandBase and gives taxi commands a common type.
 */
package ru.pelraro.data.cmd.database.taxi;

import android.content.Context;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;

/**
 * A database command over the stored taxi data of a message.
 */
public abstract class TaxiDatabaseCommand<P, T, ID> extends DatabaseCommandBase<P, T, ID> {

    protected TaxiDatabaseCommand(Context context, Class<T> entityClass, P params) {
        super(context, entityClass, params);
    }
}
