/*
 * Loads and stores one page of a folder's mails. The constructor queues a MailsRequest with the
 * page bounds. When the request returns OK, onExecuteCommand queues a StoreMailsDbCommand with the
 * parsed mails, the folder and the replace flag. A failed request queues nothing, so no stored
 * mails change.
 */
package ru.pelraro.logic.sync;

import android.content.Context;

import org.json.JSONException;

import java.util.List;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.serverapi.MailServerCommandGroup;

/**
 * Loads a page of a folder's mails from the server and stores it (a first page that replaces the
 * stored list also drops the stored mails the server no longer has there). The group's result is
 * the server request's status (OK with the loaded mails); a failed request ends the group.
 */
public class LoadMailsCommand extends MailServerCommandGroup {

    /**
     * Page size used when the caller passes zero or a negative limit.
     */
    public static final int DEFAULT_LIMIT = 60;

    private final Context context;
    private final String login;
    private final long folderId;
    private final boolean replace;

    public LoadMailsCommand(Context context, String login, long folderId, int offset, int limit, long newerThan, boolean replace) {
        super(context, MailsRequest.class, login, null);
        this.context = context;
        this.login = login;
        this.folderId = folderId;
        // Replacing holds only for the first page. For example, replace true with offset 60
        // becomes false, so a later page never drops stored mails.
        this.replace = replace && offset == 0;
        addCommand(new MailsRequest(context, new MailsRequest.Params(login, folderId, offset,
                limit > 0 ? limit : DEFAULT_LIMIT, newerThan)));
    }

    /**
     * The first page of a folder, replacing the stored one.
     */
    public LoadMailsCommand(Context context, String login, long folderId) {
        // Offset 0, the default limit and no newerThan bound.
        this(context, login, folderId, 0, 0, 0L, true);
    }

    public long getFolderId() {
        return folderId;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        T result = super.onExecuteCommand(command, runContext);
        if (command instanceof MailsRequest && result instanceof CommandStatus.OK) {
            // The cast relies on MailsRequest returning a List<MailMessage> as the OK data.
            List<MailMessage> messages = (List<MailMessage>) ((CommandStatus.OK<?>) result).getData();
            addCommand(new StoreMailsDbCommand(context, new StoreMailsDbCommand.Params(login, folderId, messages, replace)));
        }
        return result;
    }
}
