/*
 * Unwraps a database command result into its item list, so that callbacks expecting a plain list
 * can observe a DbCommandHelper command.
 */
package ru.pelraro.logic.content.impl;

import java.util.List;

import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.mailbox.cmd.CommandCallbacks;

/**
 * Gives the rows of a database command's result; a failed query makes the mapped callbacks fail
 * with the query's error.
 */
class ResultMapper<T> implements CommandCallbacks.Mapper<DbCommandHelper.Result<T, ?>, List<T>> {

    @Override
    public List<T> map(DbCommandHelper.Result<T, ?> result) throws Exception {
        if (result.isFailed()) {
            // Rethrowing the stored error keeps a failed query apart from one that simply found no
            // rows.
            throw result.getError();
        }
        return result.getItems();
    }
}
