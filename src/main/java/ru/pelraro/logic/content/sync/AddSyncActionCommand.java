/*
 * Builds its group in a fixed order: the caller's local change commands, then one
 * InsertPendingSyncActionDbCmd per payload, all with the same login and time, then a
 * SendSyncActionsCommand. The group's result starts as OK, and onExecuteCommand replaces it on the
 * first failed QueryResult.
 */
package ru.pelraro.logic.content.sync;

import android.content.Context;

import com.google.gson.Gson;

import org.json.JSONException;

import java.util.List;

import ru.pelraro.data.cmd.database.query.QueryResult;
import ru.pelraro.data.cmd.database.sync.InsertPendingSyncActionDbCmd;
import ru.pelraro.data.entities.sync.PendingSyncAction;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Makes a mail change offline: first the change is applied to the stored mails, then one pending
 * sync action per payload is stored, then the account's stored actions are sent to the server
 * (SendSyncActionsCommand; what cannot be sent stays stored for the next time). A failed local step
 * stops the group before anything is stored; the result is then that step's error, else OK.
 */
public class AddSyncActionCommand extends CommandGroup {

    /**
     * Serializes each payload into the JSON that SyncActionType's send factories read back.
     */
    private static final Gson GSON = new Gson();

    public AddSyncActionCommand(Context context, SyncActionType type, MailboxContentOps ops,
                                List<? extends Command<?, ?>> localChanges, List<?> payloads) {
        String login = ops.getProfile().getLogin();
        setResult(new CommandStatus.OK<>());
        for (Command<?, ?> change : localChanges) {
            addCommand(change);
        }
        // One timestamp for every payload of this call, so all the actions of one change share a
        // time.
        long now = System.currentTimeMillis();
        for (Object payload : payloads) {
            // type.name() is what is stored, and the sender maps it back with valueOf, so renaming
            // a constant leaves rows stored earlier without a match.
            addCommand(new InsertPendingSyncActionDbCmd(context,
                    new PendingSyncAction(login, type.name(), GSON.toJson(payload), now)));
        }
        addCommand(new SendSyncActionsCommand(context, ops));
    }

    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        T result = super.onExecuteCommand(command, runContext);
        // Any command returning a failed QueryResult, whether a local change or an insert, stops
        // the group; results that are not a QueryResult pass through unchecked.
        if (result instanceof QueryResult && ((QueryResult<?, ?>) result).isFailed()) {
            setResult(new CommandStatus.ERROR<>(((QueryResult<?, ?>) result).getError()));
            // Dropping the queued commands keeps the later inserts and the send from running after
            // a failed step.
            removeAllCommands();
        }
        return result;
    }
}
