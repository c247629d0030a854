/*
 * Static entry points each wrap one command and run it on the ArbitrationActor from the Locator,
 * returning its callbacks. DropCommand deletes stored send params on the DATABASE executor.
 * ResendCommand runs on the SYNC executor: it reads the stored messages and queues one SendGroup
 * per message. While the base class runs the groups, it counts each successful send and deletes
 * that message's row. Each SendGroup is bound to the message's login and holds one SendRequest,
 * which posts the fields, as a multipart body when there are attachments.
 */
package ru.pelraro.logic.sendmessage;

import android.content.Context;
import android.net.Uri;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import ru.pelraro.arbiter.ArbitrationActor;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.SendMessagePersistParamsImpl;
import ru.pelraro.logic.content.MailAttacheEntry;
import ru.pelraro.mailbox.cmd.BaseMailboxCommand;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandCallbacks;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.EmptyResult;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.Param;
import ru.pelraro.serverapi.MailServerCommandGroup;
import ru.pelraro.serverapi.ServerApiCommand;
import ru.pelraro.serverapi.ServerCommandEmailParams;
import ru.pelraro.utils.Locator;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Looks after the messages put aside for sending (their stored send params): they are dropped
 * when their account is removed or the user discards them, or sent again when the user asks. A
 * message that was sent is no longer kept.
 */
public final class SendMailService {

    private SendMailService() {
    }

    /**
     * Drops the messages of an account that were waiting to be sent.
     */
    public static CommandCallbacks<CommandStatus<?>> cancelForAccount(Context context, String login) {
        // A null login here becomes the all-accounts case of DropCommand.
        return run(context, new DropCommand(context, login));
    }

    /**
     * Drops every message whose sending never finished.
     */
    public static CommandCallbacks<CommandStatus<?>> discardOutdatedMails(Context context) {
        return run(context, new DropCommand(context, null));
    }

    /**
     * Sends again every message whose sending never finished; the sent ones are no longer kept.
     */
    public static CommandCallbacks<CommandStatus<?>> resendOutdatedMails(Context context) {
        // A null id makes ResendCommand load every stored row.
        return run(context, new ResendCommand(context, null));
    }

    /**
     * Sends the stored message with the id (one that the write screen has just put aside); once sent
     * it is no longer kept.
     */
    public static CommandCallbacks<CommandStatus<?>> send(Context context, long messageId) {
        // An id with no stored row yields an empty list and OK with 0, not an error.
        return run(context, new ResendCommand(context, messageId));
    }

    private static CommandCallbacks<CommandStatus<?>> run(Context context, Command<?, CommandStatus<?>> command) {
        return command.execute(Locator.locate(context, ArbitrationActor.class));
    }

    /**
     * Deletes the stored send params of one account (of all accounts without a login); OK with
     * the number deleted.
     */
    static class DropCommand extends Command<String, CommandStatus<?>> {

        private final Context context;

        DropCommand(Context context, String login) {
            super(login);
            this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }

        @Override
        protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
            return runContext.getExecutor("DATABASE");
        }

        @Override
        protected CommandStatus<?> onExecute(CommandRunContext runContext) {
            try {
                Dao<SendMessagePersistParamsImpl, Long> dao = DbCommandHelper.getDao(context, SendMessagePersistParamsImpl.class);
                DeleteBuilder<SendMessagePersistParamsImpl, Long> delete = dao.deleteBuilder();
                // Without a login no where clause is added, so delete() removes every row of the
                // table.
                if (getParams() != null) {
                    delete.where().eq(SendMessagePersistParamsImpl.COL_LOGIN, arg(getParams()));
                }
                // delete() returns the number of rows removed, which becomes the OK value; it is 0
                // when nothing was stored.
                return new CommandStatus.OK<>(delete.delete());
            } catch (SQLException e) {
                // A database failure ends the command with ERROR holding the exception instead of
                // throwing.
                return new CommandStatus.ERROR<>(e);
            }
        }
    }

    /**
     * Sends each stored message (or only the one with the given id) with its account's authorization
     * and deletes the ones that were sent. OK with the number sent, or the first failed status (the
     * others are still tried).
     */
    static class ResendCommand extends BaseMailboxCommand<CommandStatus<?>> {

        private final Context context;
        /**
         * Boxed so that null can mean all stored messages.
         */
        private final Long messageId;
        /**
         * Only the first failure is reported; the sends after it still run.
         */
        private CommandStatus<?> firstError;
        /**
         * Incremented from onExecuteCommand while the base class runs the groups, and read once
         * they are done.
         */
        private int sent;

        ResendCommand(Context context, Long messageId) {
            this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
            this.messageId = messageId;
        }

        @Override
        protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
            // Runs on the executor named SYNC, unlike DropCommand, since each group makes a server
            // request.
            return runContext.getExecutor("SYNC");
        }

        @Override
        protected CommandStatus<?> onExecute(CommandRunContext runContext) {
            List<SendMessagePersistParamsImpl> pending;
            try {
                Dao<SendMessagePersistParamsImpl, Long> dao = DbCommandHelper.getDao(context, SendMessagePersistParamsImpl.class);
                // ORMLite's queryForId returns null for an unknown id, which becomes an empty list
                // below.
                SendMessagePersistParamsImpl one = messageId == null ? null : dao.queryForId(messageId);
                pending = messageId == null ? dao.queryForAll()
                        : one == null ? Collections.<SendMessagePersistParamsImpl>emptyList() : Collections.singletonList(one);
            } catch (SQLException e) {
                // If the stored rows cannot be read, nothing is sent.
                return new CommandStatus.ERROR<>(e);
            }
            for (SendMessagePersistParamsImpl message : pending) {
                // Only queued here; they run inside super.onExecute, and each result passes
                // through onExecuteCommand below.
                addCommand(new SendGroup(context, message));
            }
            super.onExecute(runContext);
            // The base status is ignored and the result is built from firstError and sent. For
            // example, with three messages where the second fails, the second's status is
            // returned, while the first and third are still sent and deleted.
            return firstError != null ? firstError : new CommandStatus.OK<>(sent);
        }

        @Override
        protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
            // Runs the command first, so the bookkeeping below sees its finished result.
            T result = super.onExecuteCommand(command, runContext);
            // Only SendGroup results are tracked; other commands pass through untouched.
            if (command instanceof SendGroup) {
                if (result instanceof CommandStatus.OK) {
                    // Counted as sent even if deleting its row then fails.
                    sent++;
                    try {
                        DbCommandHelper.<SendMessagePersistParamsImpl, Long>getDao(context, SendMessagePersistParamsImpl.class)
                                .deleteById(((SendGroup) command).messageId);
                    } catch (SQLException e) {
                        // A failed delete becomes the reported error only if no earlier send or
                        // delete failed.
                        if (firstError == null) {
                            firstError = new CommandStatus.ERROR<>(e);
                        }
                    }
                } else if (firstError == null) {
                    // The failed message's row is left in place, so a later resend tries it again.
                    firstError = (CommandStatus<?>) result;
                }
            }
            return result;
        }
    }

    /**
     * The send of one stored message, with its account's authorization.
     */
    static class SendGroup extends MailServerCommandGroup {
        /**
         * Id of the stored row, used to delete it once this group's send succeeds.
         */
        final Long messageId;

        SendGroup(Context context, SendMessagePersistParamsImpl message) {
            // Bound to the message's own login, so each message goes out under its own account
            // even when one run sends messages of several accounts.
            super(context, SendRequest.class, message.getLogin(), null);
            messageId = message.getId();
            // Each group holds exactly one request.
            addCommand(new SendRequest(context, new SendRequest.Params(message)));
        }
    }

    static class SendRequest extends ServerApiCommand<SendRequest.Params, EmptyResult> {

        static class Params extends ServerCommandEmailParams {
            @Param(method = HttpMethod.POST, name = "to")
            private final String to;
            @Param(method = HttpMethod.POST, name = "cc")
            private final String cc;
            @Param(method = HttpMethod.POST, name = "bcc")
            private final String bcc;
            @Param(method = HttpMethod.POST, name = "subject")
            private final String subject;
            @Param(method = HttpMethod.POST, name = "body")
            private final String body;
            private final List<MailAttacheEntry> attachments;

            Params(SendMessagePersistParamsImpl message) {
                super(message.getLogin(), null);
                to = message.getTo();
                cc = message.getCc();
                bcc = message.getBcc();
                subject = message.getSubject();
                // Only the plain-text body is sent.
                body = message.getMessageBodyPlain();
                attachments = message.getAttachments();
            }
        }

        SendRequest(Context context, Params params) {
            super(context, params);
        }

        @Override
        protected String getPath() {
            return "api/v1/messages/send";
        }

        /** With attachments the mail goes as a multipart form: its fields, then one "attach" part a file. */
        @Override
        protected RequestBody buildBody(FormBody.Builder form) {
            // The form is built first so that its fields can be copied into parts when a multipart
            // body is needed.
            FormBody fields = form.build();
            List<MailAttacheEntry> attachments = getParams().attachments;
            if (attachments == null || attachments.isEmpty()) {
                // Without attachments the url-encoded form is sent as it is.
                return fields;
            }
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // Each form field becomes its own part, in the same order and under the same name, so
            // the server reads the same fields either way.
            for (int i = 0; i < fields.size(); i++) {
                multipart.addFormDataPart(fields.name(i), fields.value(i));
            }
            for (MailAttacheEntry attachment : attachments) {
                if (attachment.getFilePath() == null && attachment.getUri() == null) {
                    // A part of the answered or forwarded mail: the server has no request that takes it by reference.
                    continue;
                }
                // The file name is URI-encoded before it goes into the part header, and the file's
                // bytes are read fully into memory before the part is made.
                multipart.addFormDataPart("attach", Uri.encode(attachment.getFullName()),
                        RequestBody.create(read(attachment), MediaType.parse(attachment.getContentType())));
            }
            return multipart.build();
        }

        private byte[] read(MailAttacheEntry attachment) {
            try {
                // A file path takes precedence when an attachment has both a path and a URI.
                if (attachment.getFilePath() != null) {
                    return Files.readAllBytes(new File(attachment.getFilePath()).toPath());
                }
                // Otherwise the URI is opened through the app's content resolver and read to the
                // end, and the stream is closed by try-with-resources.
                try (InputStream in = getContext().getContentResolver().openInputStream(Uri.parse(attachment.getUri()))) {
                    return in.readAllBytes();
                }
            } catch (IOException e) {
                // Rethrown unchecked because buildBody declares no checked exceptions; the request
                // then fails instead of going out without the file.
                throw new UncheckedIOException(e);
            }
        }

        @Override
        protected EmptyResult onPostExecuteRequest(NetworkCommand.Response response) {
            // The response content is not read; a finished request yields an empty result.
            return new EmptyResult();
        }
    }
}
