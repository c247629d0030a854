/*
 * The constructor queues MailInfoRequest with the mail id and the folder ops holds at that moment.
 * When it returns OK, onExecuteCommand queues StoreMailsDbCommand for the one parsed message. A
 * failed request stores nothing.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.sync.MailsRequest;
import ru.pelraro.logic.sync.StoreMailsDbCommand;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.Param;
import ru.pelraro.serverapi.MailServerCommandGroup;
import ru.pelraro.serverapi.ServerApiCommand;
import ru.pelraro.serverapi.ServerCommandEmailParams;

/**
 * Reloads what the server knows about one mail of an account (e.g. after it was snoozed or woke
 * up: its folder, flags and snooze date) and stores it. The result is the request's status.
 */
public class UpdateMailInfoCommand extends MailServerCommandGroup {

    private final Context context;
    private final String login;
    private final long folderId;

    public UpdateMailInfoCommand(Context context, MailboxContentOps ops, String mailId, String account) {
        // The account is used as given rather than taken from the profile in ops; it names both
        // the request's login and the store's account.
        super(context, MailInfoRequest.class, account, null);
        this.context = context;
        this.login = account;
        // The current folder is read once here and handed to the parser along with the reply.
        this.folderId = ops.getFolderId();
        addCommand(new MailInfoRequest(context, new MailInfoRequest.Params(mailId, account), folderId));
    }

    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        T result = super.onExecuteCommand(command, runContext);
        if (command instanceof MailInfoRequest && result instanceof CommandStatus.OK) {
            MailMessage message = (MailMessage) ((CommandStatus.OK<?>) result).getData();
            List<MailMessage> messages = Collections.singletonList(message);
            // The message is stored under the folder it reports after parsing, which can differ
            // from the folder passed to the request, for example once a snoozed mail has woken up
            // elsewhere.
            addCommand(new StoreMailsDbCommand(context, new StoreMailsDbCommand.Params(login, message.getFolderId(), messages, false)));
        }
        return result;
    }

    static class MailInfoRequest extends ServerApiCommand<MailInfoRequest.Params, MailMessage> {

        static class Params extends ServerCommandEmailParams {
            /**
             * Sent as the GET parameter id.
             */
            @Param(method = HttpMethod.GET, name = "id")
            private final String mailId;

            Params(String mailId, String login) {
                super(login, null);
                this.mailId = mailId;
            }
        }

        private final long folderId;

        MailInfoRequest(Context context, Params params, long folderId) {
            super(context, params);
            this.folderId = folderId;
        }

        @Override
        protected String getPath() {
            return "api/v1/messages/info";
        }

        @Override
        protected MailMessage onPostExecuteRequest(NetworkCommand.Response response) throws JSONException {
            // The whole body is parsed as one message object; a malformed body throws
            // JSONException.
            return MailsRequest.parseMessage(new JSONObject(response.getBody()), getParams().getLogin(), folderId);
        }
    }
}
