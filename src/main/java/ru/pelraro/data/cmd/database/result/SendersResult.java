/*
 * Gives DbCommandHelper.Result a type name of its own and passes all four parts of a result
 * unchanged to the parent constructor.
 */
package ru.pelraro.data.cmd.database.result;

import java.util.List;

import ru.pelraro.data.cmd.database.DbCommandHelper;

/** The result of a database command (see DbCommandHelper.Result). */
public class SendersResult<T, ID> extends DbCommandHelper.Result<T, ID> {
    protected SendersResult(List<T> list, int count, Object object, Exception error) {
        super(list, count, object, error);
    }
}
