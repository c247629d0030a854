/*
 * Runs the payment request inside its own MailServerCommandGroup on the network executor, then
 * writes the returned bytes to a local file. Params carries the fields posted to the server as
 * well as the local destination, which is never sent. The file is written only after an OK status,
 * and a failed write removes it again.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import ru.pelraro.mailbox.cmd.CommandResult;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.Param;
import ru.pelraro.serverapi.MailServerCommandGroup;
import ru.pelraro.serverapi.ServerApiCommand;
import ru.pelraro.serverapi.ServerCommandEmailParams;

/**
 * Pays a bill that came with a mail: the payment request goes to the server for the account, and
 * the receipt the server sends back is saved as the destination file. The result is
 * CommandResult.Ok with the receipt file, or CommandResult.Error with the failed status.
 */
public class PaymentCommand extends Command<PaymentCommand.Params, CommandResult<File, Object>> {

    public static class Params extends ServerCommandEmailParams {
        @Param(method = HttpMethod.POST, name = "message_id")
        private final String messageId;
        @Param(method = HttpMethod.POST, name = "date")
        private final String dateTime;
        private final String destinationPath;
        private final String destinationName;
        @Param(method = HttpMethod.POST, name = "uuid")
        private final String uuid;
        @Param(method = HttpMethod.POST, name = "size")
        private final String size;
        @Param(method = HttpMethod.POST, name = "subscript")
        private final String subscript;
        @Param(method = HttpMethod.POST, name = "file_id")
        private final String fileId;

        public Params(String messageId, String dateTime, String destinationPath, String destinationName, String uuid,
                      String size, String subscript, String fileId, String login) {
            super(login, null);
            this.messageId = messageId;
            this.dateTime = dateTime;
            this.destinationPath = destinationPath;
            this.destinationName = destinationName;
            this.uuid = uuid;
            this.size = size;
            this.subscript = subscript;
            this.fileId = fileId;
        }
    }

    private final Context context;

    public PaymentCommand(Context context, Params params) {
        super(params);
        this.context = context;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        // The nested group below runs with this same run context.
        return runContext.getExecutor("NETWORK");
    }

    @Override
    protected CommandResult<File, Object> onExecute(CommandRunContext runContext) {
        // PayRequest.class is passed as the group's result command, so the group hands back the
        // payment request's status.
        MailServerCommandGroup group = new MailServerCommandGroup(context, PayRequest.class, getParams().getLogin(), null);
        group.addCommand(new PayRequest(context, getParams()));
        Object status = group.execute(runContext).obtainResult();
        // Any status other than OK, including failures of the group itself, is returned unchanged
        // inside the Error.
        if (!(status instanceof CommandStatus.OK)) {
            return new CommandResult.Error<>(status);
        }
        // The file is the destination directory plus the name; for example, "receipts" and
        // "bill.pdf" give receipts/bill.pdf.
        File target = new File(getParams().destinationPath, getParams().destinationName);
        File folder = target.getParentFile();
        // A missing parent directory is created. If mkdirs fails, the result is an Error with a
        // message even though the request has already returned OK.
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            return new CommandResult.Error<>("Unable to create " + folder);
        }
        // FileOutputStream replaces any existing file at the target.
        try (OutputStream out = new FileOutputStream(target)) {
            out.write((byte[]) ((CommandStatus.OK<?>) status).getData());
        } catch (IOException e) {
            // Deletes a partly written file so that no incomplete receipt is left behind.
            target.delete();
            return new CommandResult.Error<>(e);
        }
        return new CommandResult.Ok<>(target);
    }

    /**
     * The payment; the answer's body is the receipt.
     */
    static class PayRequest extends ServerApiCommand<Params, byte[]> {

        PayRequest(Context context, Params params) {
            super(context, params);
        }

        @Override
        protected String getPath() {
            return "api/v1/payments/pay";
        }

        @Override
        protected byte[] onPostExecuteRequest(NetworkCommand.Response response) {
            // The raw body bytes are returned as they are, without parsing, so any content type
            // can be saved.
            return response.getBytes();
        }
    }
}
