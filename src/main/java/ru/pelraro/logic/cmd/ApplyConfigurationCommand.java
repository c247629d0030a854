/*
 * Runs on the "DATABASE" executor and decides from one flag of the configuration whether to touch
 * the database at all. When local filters are switched off, one unconditioned ORMLite delete
 * empties the whole LocalNotificationFilter table; when they stay on, nothing is read or written.
 * The context is kept only to look up the DAO.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.config.Configuration;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.LocalNotificationFilter;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Brings the stored data in line with a new configuration: when local notification filters are
 * switched off, the stored filters are removed, so that they no longer hold notifications back.
 * The OK status carries the number of rows removed.
 */
public class ApplyConfigurationCommand extends Command<Configuration, CommandStatus<?>> {

    private final Context context;

    public ApplyConfigurationCommand(Context context, Configuration configuration) {
        super(configuration);
        this.context = context;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("DATABASE");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        int removed = 0;
        if (!getParams().isLocalNotificationFiltersEnabled()) {
            try {
                Dao<LocalNotificationFilter, Object> dao = DbCommandHelper.getDao(context, LocalNotificationFilter.class);
                // A DeleteBuilder with no where clause deletes every row, and delete() returns how
                // many rows went, which becomes the OK payload.
                removed = dao.deleteBuilder().delete();
            } catch (SQLException e) {
                // On a database failure the count is not reported; the ERROR carries the
                // SQLException.
                return new CommandStatus.ERROR<>(e);
            }
        }
        // With filters still enabled this is OK(0), so a zero does not tell "nothing stored" from
        // "nothing attempted".
        return new CommandStatus.OK<>(removed);
    }
}
