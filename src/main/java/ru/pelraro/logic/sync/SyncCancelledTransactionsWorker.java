/*
 * Pushes the user's cancelled money transfers to the server as background work. doWork runs a
 * SyncCommand on the ArbitrationActor. That command reads every AttachMoney in state TO_CANCEL and
 * queues one CancelGroup per transfer. Each CancelGroup wraps a CancelTransactionRequest and runs
 * with its account's authorization. After each CancelGroup that returns OK, the onExecuteCommand
 * hook queues the local state change to CANCELLED and counts it; the first failure is kept as the
 * overall result.
 */
package ru.pelraro.logic.sync;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import org.json.JSONException;

import java.sql.SQLException;
import java.util.List;

import ru.pelraro.arbiter.ArbitrationActor;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.cmd.database.UpdateAttachMoney;
import ru.pelraro.data.cmd.database.UpdateAttachMoneyInternalState;
import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.mailbox.cmd.BaseMailboxCommand;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.EmptyResult;
import ru.pelraro.march.internal.work.Worker;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.Param;
import ru.pelraro.serverapi.MailServerCommandGroup;
import ru.pelraro.serverapi.ServerApiCommand;
import ru.pelraro.serverapi.ServerCommandEmailParams;
import ru.pelraro.utils.Locator;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Background work (queued with a network constraint) that tells the server about the money
 * transfers the user cancelled in the app: each transfer marked TO_CANCEL is cancelled on the
 * server for its account and then stored as CANCELLED.
 */
public class SyncCancelledTransactionsWorker extends Worker {

    @Override
    public boolean doWork(Context context) {
        Object result = new SyncCommand(context).execute(Locator.locate(context, ArbitrationActor.class)).obtainResult();
        return result instanceof CommandStatus.OK;
    }

    /**
     * Cancels the transfers marked TO_CANCEL. The result is OK with the number cancelled, or the
     * first failed status (the other transfers are still tried).
     */
    public static class SyncCommand extends BaseMailboxCommand<CommandStatus<?>> {

        private final Context context;
        /**
         * firstError and cancelled are filled by onExecuteCommand while super.onExecute runs the
         * queued commands, and are read once that call returns.
         */
        private CommandStatus<?> firstError;
        private int cancelled;

        public SyncCommand(Context context) {
            // The application context is kept when there is one, so a command that outlives its
            // caller does not hold an activity.
            this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }

        @Override
        protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
            return runContext.getExecutor("SYNC");
        }

        @Override
        protected CommandStatus<?> onExecute(CommandRunContext runContext) {
            List<AttachMoney> toCancel;
            try {
                Dao<AttachMoney, String> dao = DbCommandHelper.getDao(context, AttachMoney.class);
                // Only transfers still marked TO_CANCEL are selected. A transfer already stored as
                // CANCELLED is not sent again on a later run.
                toCancel = dao.queryBuilder().where().eq(AttachMoney.COL_STATE, arg(AttachMoney.State.TO_CANCEL)).query();
            } catch (SQLException e) {
                // A failed read stops the run before any server request and becomes the error
                // status.
                return new CommandStatus.ERROR<>(e);
            }
            for (AttachMoney money : toCancel) {
                addCommand(new CancelGroup(context, money));
            }
            // The base class runs the CancelGroups queued above, along with the state updates that
            // onExecuteCommand adds as each group succeeds.
            super.onExecute(runContext);
            // With no transfers to cancel, the result is OK(0). If one of three transfers failed,
            // the result is that failure's status, even though the other two were cancelled and
            // counted.
            return firstError != null ? firstError : new CommandStatus.OK<>(cancelled);
        }

        @Override
        protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
            T result = super.onExecuteCommand(command, runContext);
            if (command instanceof CancelGroup) {
                if (result instanceof CommandStatus.OK) {
                    // The local state changes only after the server confirmed the cancellation. A
                    // transfer that fails stays TO_CANCEL and is selected again by the next run.
                    addCommand(new UpdateAttachMoneyInternalState(context,
                            new UpdateAttachMoney.Params<>(((CancelGroup) command).transactionId, AttachMoney.State.CANCELLED)));
                    cancelled++;
                } else if (firstError == null) {
                    // Only the first non-OK status is kept. Later failures still run but do not
                    // replace it.
                    firstError = (CommandStatus<?>) result;
                }
            }
            return result;
        }
    }

    /**
     * The server cancellation of one transfer, made with its account's authorization.
     */
    static class CancelGroup extends MailServerCommandGroup {
        final String transactionId;

        CancelGroup(Context context, AttachMoney money) {
            // The group is tied to the transfer's account, so the request it wraps is sent for
            // that login.
            super(context, CancelTransactionRequest.class, money.getAccount(), null);
            transactionId = money.getTransactionId();
            // The transaction id goes both into the request and into the transactionId field,
            // which onExecuteCommand reads back to update the stored state.
            addCommand(new CancelTransactionRequest(context, new CancelTransactionRequest.Params(transactionId, money.getAccount())));
        }
    }

    static class CancelTransactionRequest extends ServerApiCommand<CancelTransactionRequest.Params, EmptyResult> {

        static class Params extends ServerCommandEmailParams {
            @Param(method = HttpMethod.POST, name = "transaction_id")
            final String transactionId;

            Params(String transactionId, String login) {
                // The login identifies the account in the email parameters, and the transaction id
                // is posted as "transaction_id".
                super(login, null);
                this.transactionId = transactionId;
            }
        }

        CancelTransactionRequest(Context context, Params params) {
            super(context, params);
        }

        @Override
        protected String getPath() {
            return "api/v1/payments/cancel";
        }

        @Override
        protected EmptyResult onPostExecuteRequest(NetworkCommand.Response response) {
            return new EmptyResult();
        }
    }
}
