package ru.pelraro.logic.cmd.prefetch;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.cmd.database.SelectMailContent;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.logic.cmd.LoadMailContentCommand;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.mailbox.cmd.BaseMailboxCommand;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Loads ahead the contents of the given mails of the account (the rows a mail list shows) whose
 * content is not stored yet, so that they open at once. The OK status carries the number of
 * contents loaded.
 */
public class PrefetchMessagesCommand extends BaseMailboxCommand<CommandStatus<?>> {

    private final Context context;
    private final MailboxContentOps ops;
    private final List<String> messageIds;
    private int loaded;

    public PrefetchMessagesCommand(Context context, MailboxContentOps ops, List<String> messageIds) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.ops = ops;
        this.messageIds = new ArrayList<>(messageIds);
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("SYNC");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        String login = ops.getProfile().getLogin();
        try {
            for (String id : withoutContent(login)) {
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

    private List<String> withoutContent(String login) throws SQLException {
        List<String> ids = new ArrayList<>(messageIds);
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
