/*
 * Subclasses only implement request. onExecute fetches the entity class's DAO from the mail
 * database, passes it to request and returns what request builds. An SQLException from the DAO
 * lookup or from request is caught and turned into DbCommandHelper.failed, so callers get a result
 * value instead of an exception; other exceptions pass through unchanged.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;

/**
 * A command that reads or writes entities of one class through ORMLite, on the "DATABASE"
 * executor. request() does the work; an SQLException gives a failed result.
 */
public abstract class DatabaseCommandBase<P, T, ID> extends Command<P, ru.pelraro.data.cmd.database.result.SendersResult<T, ID>> {

    /** The result every database command gives. */
    public static class SendersResult<T, ID> extends ru.pelraro.data.cmd.database.result.SendersResult<T, ID> {
        public SendersResult(List<T> list, int count, Object object, Exception error) {
            super(list, count, object, error);
        }
    }

    private final Context context;
    /**
     * Decides which table getDao(), and so request(), works on.
     */
    private final Class<T> entityClass;

    protected DatabaseCommandBase(Context context, Class<T> entityClass, P params) {
        super(params);
        // The application context is kept when available, so a command waiting in a queue does not
        // keep an activity alive.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.entityClass = entityClass;
    }

    public Context getContext() {
        return context;
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    protected Dao<T, ID> getDao() throws SQLException {
        return DbCommandHelper.getDao(context, entityClass);
    }

    /**
     * For commands that also touch other tables, such as ClearMailContentCmd with its attachment
     * tables; the caller picks the id type.
     */
    protected <E, I> Dao<E, I> getDao(Class<E> clazz) throws SQLException {
        return DbCommandHelper.getDao(context, clazz);
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("DATABASE");
    }

    @Override
    protected ru.pelraro.data.cmd.database.result.SendersResult<T, ID> onExecute(CommandRunContext runContext) {
        try {
            return request(getDao());
        } catch (SQLException e) {
            return DbCommandHelper.failed(e);
        }
    }

    /**
     * Called on the database executor with the DAO of the entity class.
     */
    protected abstract SendersResult<T, ID> request(Dao<T, ID> dao) throws SQLException;
}
