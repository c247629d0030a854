/*
 * Drives itself as a chain: onExecute queues only the select of the account's pending actions, and
 * each finished command decides the next one in onExecuteCommand. The select fills the queue, an
 * accepted send queues its delete, a delete queues the next send, and after the last send comes
 * the folder reload. sending holds the action whose request is running, and sent records that at
 * least one delete happened, which is what triggers the reload.
 */
package ru.pelraro.logic.content.sync;

import android.content.Context;

import org.json.JSONException;

import java.util.LinkedList;

import ru.pelraro.data.cmd.database.query.QueryResult;
import ru.pelraro.data.cmd.database.sync.DeletePendingSyncActionDbCmd;
import ru.pelraro.data.cmd.database.sync.SelectPendingSyncActionsDbCmd;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.sync.PendingSyncAction;
import ru.pelraro.logic.cmd.LoadFoldersCommand;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.serverapi.MailCommandStatus;

/**
 * Sends the stored changes (pending sync actions) of the ops' account to the server, in the order
 * they were made: each by its kind's server request, and deleted once the server took it (or no
 * longer holds the mail or folder, so that it never can). The first change the server does not take stops the sending, so the
 * order stays; it and the rest are sent next time. Changes of a kind that no request sends stay
 * stored. One sending runs at a time, so no change goes twice. Once all went, the folder list (with
 * its counters) is loaded again and the observers of the stored folders are told.
 */
public class SendSyncActionsCommand extends CommandGroup {

    /**
     * A class-wide lock: every instance holds it for its whole run, so two sendings never overlap,
     * even for different accounts.
     */
    private static final Object SENDING = new Object();

    private final Context context;
    private final MailboxContentOps ops;
    /**
     * The actions in the order the select returns them; sendNext polls them from the head.
     */
    private final LinkedList<PendingSyncAction> actions = new LinkedList<>();
    private PendingSyncAction sending;
    private boolean sent;

    public SendSyncActionsCommand(Context context, MailboxContentOps ops) {
        this.context = context;
        this.ops = ops;
        setResult(new CommandStatus.OK<>());
    }

    @Override
    protected Object onExecute(CommandRunContext runContext) {
        synchronized (SENDING) {
            // The select is queued here, inside the lock, rather than in the constructor, so the
            // stored actions are read only once this sending holds the lock.
            addCommand(new SelectPendingSyncActionsDbCmd(context, ops.getProfile().getLogin()));
            return super.onExecute(runContext);
        }
    }

    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        T result = super.onExecuteCommand(command, runContext);
        if (command instanceof SelectPendingSyncActionsDbCmd) {
            // A failed select or a null list leaves the queue empty; sendNext then adds nothing,
            // and the group ends with its OK result.
            if (result instanceof QueryResult && !((QueryResult<?, ?>) result).isFailed()) {
                @SuppressWarnings("unchecked")
                QueryResult<PendingSyncAction, Long> stored = (QueryResult<PendingSyncAction, Long>) result;
                if (stored.getList() != null) {
                    actions.addAll(stored.getList());
                }
            }
            sendNext();
        } else if (command instanceof DeletePendingSyncActionDbCmd) {
            // A finished delete shows that something reached the server, so the folder reload
            // follows once the queue runs dry.
            sent = true;
            sendNext();
        } else if (command instanceof LoadFoldersCommand) {
            // The folders were reloaded with new counters; observers of the folder URI are told
            // through the data manager.
            CommonDataManager.getInstance(context).notifyResourceChangedOnMain(MailBoxFolder.CONTENT_URI);
        } else if (sending != null) {
            // A missing message or folder counts as done, since a retry could never succeed, so
            // the action is deleted as if it had been sent.
            if (result instanceof CommandStatus.OK || result instanceof MailCommandStatus.MESSAGE_NOT_EXIST
                    || result instanceof MailCommandStatus.ERROR_FOLDER_NOT_EXIST) {
                addCommand(new DeletePendingSyncActionDbCmd(context, sending.getId()));
            } else {
                // No command is queued after a refused send, so the group ends with that result;
                // the remaining actions stay stored in their order, and the folder reload is
                // skipped even if earlier actions went.
                setResult(result);
            }
            sending = null;
        }
        return result;
    }

    /** Adds the request of the next stored change that a request sends. */
    private void sendNext() {
        // Example: a queue of MARK, SNOOZE, MOVE sends MARK and deletes it, polls SNOOZE and
        // passes over it because it has no factory, sends MOVE and deletes it, then reloads the
        // folders; the SNOOZE row stays stored and comes back next time.
        while (!actions.isEmpty()) {
            PendingSyncAction action = actions.poll();
            // valueOf throws IllegalArgumentException for a stored type name that matches no
            // constant.
            SyncActionType.SendActionFactory factory = SyncActionType.valueOf(action.getActionType()).getSendActionFactory();
            if (factory != null) {
                sending = action;
                addCommand(factory.create(context, ops, action.getPayload()));
                return;
            }
        }
        // The reload runs only when at least one action was deleted in this run; a queue whose
        // actions were all passed over ends without it.
        if (sent) {
            sent = false;
            addCommand(new LoadFoldersCommand(context, ops));
        }
    }
}
