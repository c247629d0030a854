/*
 * Runs on the DATABASE executor. The profile row is updated first, and only a matched row lets the
 * deletes go on, so an unknown login changes nothing. deleteOfAccount then clears five tables one
 * after another by their account column. The steps share no transaction, so a failure midway
 * returns ERROR with the new transport already stored and some tables already cleared.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.util.log.Log;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Stores the transport type of the given profile for its account and drops the account's mail
 * that was loaded over the previous transport (folders, threads, messages and their contents), so
 * that everything is loaded again over the new one. ERROR when the database refuses.
 */
public class SwitchTransportCommand extends Command<MailboxProfile, CommandStatus<?>> {

    private static final Log LOG = Log.getLog(SwitchTransportCommand.class);

    private final Context context;

    public SwitchTransportCommand(Context context, MailboxProfile profile) {
        super(profile);
        this.context = context;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("DATABASE");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        String login = getParams().getLogin();
        try {
            Dao<MailboxProfile, String> profiles = DbCommandHelper.getDao(context, MailboxProfile.class);
            UpdateBuilder<MailboxProfile, String> update = profiles.updateBuilder();
            // Only the column named transport_type is written; the rest of the stored profile
            // stays as it is.
            update.updateColumnValue("transport_type", arg(getParams().getTransportType()));
            update.where().eq(MailboxProfile.COL_LOGIN, arg(login));
            // Zero updated rows means no stored profile has this login, and the command stops
            // before deleting anything.
            if (update.update() == 0) {
                return new CommandStatus.ERROR<>("No stored account " + login);
            }
            // The deletes match by account only, so every folder, thread and message of the login
            // goes, whatever folder it is in.
            deleteOfAccount(MailBoxFolder.class, MailBoxFolder.COL_ACCOUNT, login);
            deleteOfAccount(MailThread.class, MailThread.COL_ACCOUNT, login);
            deleteOfAccount(MetaThread.class, MetaThread.COL_ACCOUNT, login);
            deleteOfAccount(MailMessage.class, MailMessage.COL_ACCOUNT, login);
            deleteOfAccount(MailMessageContent.class, MailMessageContent.COL_ACCOUNT, login);
            // The OK data is the profile passed in, not a row reloaded from the database.
            return new CommandStatus.OK<>(getParams());
        } catch (SQLException e) {
            LOG.e("Unable to switch the transport of " + login, e);
            return new CommandStatus.ERROR<>(e);
        }
    }

    private <T> void deleteOfAccount(Class<T> table, String accountColumn, String login) throws SQLException {
        Dao<T, Object> dao = DbCommandHelper.getDao(context, table);
        DeleteBuilder<T, Object> delete = dao.deleteBuilder();
        delete.where().eq(accountColumn, arg(login));
        // The number of deleted rows is not used; an account with nothing stored deletes zero rows
        // without error.
        delete.delete();
    }
}
