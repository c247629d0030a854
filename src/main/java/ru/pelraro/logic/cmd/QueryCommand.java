/*
 * Runs on the executor named DATABASE; onExecute looks up the DAO for the params' context and
 * entity class and picks one of two ORMLite queries from the given values.
 */
package ru.pelraro.logic.cmd;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.logic.content.QueryParams;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;

/**
 * Runs a query for stored entities: the rows of the entity class whose columns equal the given
 * values (all rows without values). The result is the list of rows; a database error fails the
 * command.
 */
public class QueryCommand extends Command<QueryParams, List<?>> {

    public QueryCommand(QueryParams params) {
        super(params);
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        // The executor is chosen by the name DATABASE, the same one the other database commands
        // here use.
        return runContext.getExecutor("DATABASE");
    }

    @Override
    protected List<?> onExecute(CommandRunContext runContext) {
        QueryParams params = getParams();
        try {
            Dao<?, ?> dao = DbCommandHelper.getDao(params.getContext(), params.getEntityClass());
            // An empty value map means no filter, so queryForAll returns every row. Otherwise
            // queryForFieldValuesArgs joins each column match with AND: {folder=5} returns only
            // the rows whose folder column is 5.
            return params.getValues().isEmpty() ? dao.queryForAll() : dao.queryForFieldValuesArgs(params.getValues());
        } catch (SQLException e) {
            // The SQLException is rethrown unchecked and names the entity class, so the command
            // fails instead of returning an empty list.
            throw new IllegalStateException("Query failed: " + params.getEntityClass().getSimpleName(), e);
        }
    }
}
