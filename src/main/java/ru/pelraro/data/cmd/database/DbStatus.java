/*
 * Treats a QueryResult as a success unless it is marked failed, and any other object as a success
 * only when it is a CommandStatus.OK; null and any other status count as failure.
 */
package ru.pelraro.data.cmd.database;

import ru.pelraro.data.cmd.database.query.QueryResult;
import ru.pelraro.mailbox.cmd.CommandStatus;

/** Tells whether a database command's result is a success. */
public final class DbStatus {

    private DbStatus() {
    }

    /** A database result that did not fail, or an OK status. */
    public static boolean statusOK(Object result) {
        if (result instanceof QueryResult) {
            return !((QueryResult<?, ?>) result).isFailed();
        }
        return result instanceof CommandStatus.OK;
    }
}
