package ru.pelraro.logic.cmd.prefetch;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.cmd.database.SelectMailContent;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.logic.cmd.LoadMailContentCommand;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.mailbox.cmd.BaseMailboxCommand;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.utils.Clock;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Loads ahead the contents of the newest mails of the account's current folder (those of the last
 * week, at most MAX_MESSAGES) whose content is not stored yet, so that they open at once and
 * offline. The OK status carries the number of contents loaded.
 */
public class PrefetchAccountCommand extends BaseMailboxCommand<CommandStatus<?>> {

    static final int MAX_MESSAGES = 20;
    static final long MAX_AGE = TimeUnit.DAYS.toMillis(7);

    private final Context context;
    private final MailboxContentOps ops;
    private final Clock clock;
    private int loaded;

    public PrefetchAccountCommand(Context context, MailboxContentOps ops, Clock clock) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.ops = ops;
        this.clock = clock;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("SYNC");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        String login = ops.getProfile().getLogin();
        try {
            for (String id : messagesWithoutContent(login)) {
                addCommand(new LoadMailContentCommand(context, ops,
                        new LoadMailContentCommand.Params(id, login, SelectMailContent.ContentType.HTML), RequestInitiator.STANDARD));
            }
        } catch (SQLException e) {
            return new CommandStatus.ERROR<>(e);
        }
        super.onExecute(runContext);
        return new CommandStatus.OK<>(loaded);
    }

    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws org.json.JSONException {
        T result = super.onExecuteCommand(command, runContext);
        if (result instanceof CommandStatus.OK) {
            loaded++;
        }
        return result;
    }

    /** The mails whose contents are wanted: the folder's newest ones. */
    protected List<String> candidateIds(String login) throws SQLException {
        Dao<MailMessage, String> messages = DbCommandHelper.getDao(context, MailMessage.class);
        List<MailMessage> newest = messages.queryBuilder()
                .orderBy(MailMessage.COL_DATE, false)
                .limit((long) MAX_MESSAGES)
                .where().eq(MailMessage.COL_ACCOUNT, arg(login))
                .and().eq(MailMessage.COL_FOLDER, arg(ops.getFolderId()))
                .and().ge(MailMessage.COL_DATE, arg(new java.util.Date(clock.currentTimeMillis() - MAX_AGE)))
                .query();
        List<String> ids = new ArrayList<>();
        for (MailMessage message : newest) {
            ids.add(message.getId());
        }
        return ids;
    }

    private List<String> messagesWithoutContent(String login) throws SQLException {
        List<String> ids = new ArrayList<>(candidateIds(login));
        if (ids.isEmpty()) {
            return ids;
        }
        List<Object> args = new ArrayList<>();
        for (String id : ids) {
            args.add(arg(id));
        }
        Dao<MailMessageContent, Integer> contents = DbCommandHelper.getDao(context, MailMessageContent.class);
        Set<String> stored = new HashSet<>();
        for (MailMessageContent content : contents.queryBuilder().selectColumns(MailMessageContent.COL_ID)
                .where().eq(MailMessageContent.COL_ACCOUNT, arg(login)).and().in(MailMessageContent.COL_ID, args).query()) {
            stored.add(content.getId());
        }
        ids.removeAll(stored);
        return ids;
    }
}
