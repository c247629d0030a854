/*
 * onExecute runs on the DATABASE executor in two passes. First each table of the policy is cut by
 * its own date column, then the message contents are removed whose id is not among the remaining
 * message ids. Both passes add to one total. A failure in either pass returns ERROR, and the rows
 * already deleted stay deleted because no transaction wraps them.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Map;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.database.orm.MailDatabaseHelper;
import ru.pelraro.logic.shrink.ShrinkPolicy;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.util.log.Log;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Removes from the mail database the rows that the policy marks as too old, then the message
 * contents whose message is gone. The OK status carries the number of rows removed.
 */
public class ShrinkDatabaseCommand extends Command<ShrinkPolicy, CommandStatus<?>> {

    private static final Log LOG = Log.getLog(ShrinkDatabaseCommand.class);

    private final Context context;
    private final MailDatabaseHelper dbHelper;

    public ShrinkDatabaseCommand(Context context, MailDatabaseHelper dbHelper, ShrinkPolicy policy) {
        super(policy);
        this.context = context;
        this.dbHelper = dbHelper;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("DATABASE");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        long threshold = getParams().getThreshold();
        int removed = 0;
        try {
            for (Map.Entry<Class<?>, String> table : getParams().getShrinkableTables().entrySet()) {
                // Each map entry pairs an entity class with the name of its date column, and that
                // table loses its rows dated before the threshold.
                removed += deleteOlder(table.getKey(), table.getValue(), threshold);
            }
            Dao<MailMessageContent, Integer> contentDao = dbHelper.getDao(MailMessageContent.class);
            Dao<MailMessage, String> messageDao = dbHelper.getDao(MailMessage.class);
            // The subquery of the ids of the messages still stored is built after the first pass,
            // so it leaves out the messages that pass removed.
            QueryBuilder<MailMessage, String> messageIds = messageDao.queryBuilder().selectColumns(MailMessage.COL_ID);
            DeleteBuilder<MailMessageContent, Integer> orphans = contentDao.deleteBuilder();
            // Compares content ids with message ids. A content row whose id is no longer a message
            // id counts as an orphan, so with an empty message table every content row goes.
            orphans.where().notIn(MailMessageContent.COL_ID, messageIds);
            removed += orphans.delete();
        } catch (SQLException e) {
            LOG.e("Shrink of the mail database failed", e);
            return new CommandStatus.ERROR<>(e);
        }
        LOG.i("Shrink removed " + removed + " rows older than " + threshold);
        // removed sums both passes: 10 old rows and 3 orphans give 13.
        return new CommandStatus.OK<>(removed);
    }

    private <T> int deleteOlder(Class<T> table, String dateColumn, long threshold) throws SQLException {
        Dao<T, ?> dao = dbHelper.getDao(table);
        DeleteBuilder<T, ?> delete = dao.deleteBuilder();
        // The comparison is strict, so a row dated exactly at the threshold stays.
        delete.where().lt(dateColumn, arg(threshold));
        return delete.delete();
    }

    public Context getContext() {
        return context;
    }
}
