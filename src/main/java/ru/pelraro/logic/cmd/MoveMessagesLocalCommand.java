/*
 * Queues one ApplyMailChangeDbCmd per mail id, each setting the folder column of the matching row,
 * and runs them in order. The result starts as OK and is replaced only when a step fails, at which
 * point the remaining steps are dropped.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import org.json.JSONException;

import ru.pelraro.data.cmd.database.query.QueryResult;
import ru.pelraro.data.cmd.database.sync.ApplyMailChangeDbCmd;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Moves stored mails of the ops' account into a folder, as one local job (its id and kind are
 * kept with it). The result is OK once every mail is moved, else the failed step's error.
 */
public class MoveMessagesLocalCommand extends CommandGroup {

    private final long jobId;
    private final int kind;

    public MoveMessagesLocalCommand(Context context, MailboxContentOps ops, long jobId, long folderId, int kind, String... ids) {
        this.jobId = jobId;
        this.kind = kind;
        // With no ids no step runs, so this OK stays the result.
        setResult(new CommandStatus.OK<>());
        for (String id : ids) {
            // Each step matches one row by message id within the account and changes only its
            // folder.
            addCommand(new ApplyMailChangeDbCmd(context, new ApplyMailChangeDbCmd.Params(ops.getProfile().getLogin(),
                    MailMessage.COL_ID, id).set(MailMessage.COL_FOLDER, folderId)));
        }
    }

    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        T result = super.onExecuteCommand(command, runContext);
        if (result instanceof QueryResult && ((QueryResult<?, ?>) result).isFailed()) {
            setResult(new CommandStatus.ERROR<>(((QueryResult<?, ?>) result).getError()));
            // Steps that already ran are not undone: mails moved before the failure stay in the
            // new folder.
            removeAllCommands();
        }
        return result;
    }

    @Override
    public String toString() {
        // jobId and kind are used only here, to tell jobs apart in toString.
        return "MoveMessagesLocalCommand{job=" + jobId + ", kind=" + kind + "}";
    }
}
