/*
 * Groups one ApplyMailChangeDbCmd per thread id into a single job; each step sets the folder
 * column to folderTo for the account's mails of that thread that still have folderFrom. The
 * group's result starts as OK and is replaced only when a step returns a failed QueryResult, at
 * which point that error is kept and the group's commands are cleared.
 */
package ru.pelraro.data.cmd.database.threads.move;

import android.content.Context;

import org.json.JSONException;

import java.util.List;

import ru.pelraro.data.cmd.database.query.QueryResult;
import ru.pelraro.data.cmd.database.sync.ApplyMailChangeDbCmd;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Moves the stored mails of an account's threads that lie in the source folder into a folder, as
 * one local job. The result is OK once every thread is moved, else the failed step's error.
 */
public class MoveThreadsDbCmd extends CommandGroup {

    public static class Params {
        private final String login;
        private final List<String> threadIds;
        private final long folderFrom;
        private final long folderTo;

        public Params(String login, List<String> threadIds, long folderFrom, long folderTo) {
            this.login = login;
            this.threadIds = threadIds;
            this.folderFrom = folderFrom;
            this.folderTo = folderTo;
        }
    }

    private final long jobId;

    public MoveThreadsDbCmd(Context context, Params params, long jobId) {
        this.jobId = jobId;
        // With no thread ids, or with no step failing, this OK is what the job reports.
        setResult(new CommandStatus.OK<>());
        for (String threadId : params.threadIds) {
            // For threads a and b moved from folder 5 to 7 there are two steps, and a mail of
            // thread a lying in folder 9 matches neither, so it stays where it is.
            addCommand(new ApplyMailChangeDbCmd(context, new ApplyMailChangeDbCmd.Params(params.login,
                    MailMessage.COL_THREAD, threadId).alsoMatching(MailMessage.COL_FOLDER, params.folderFrom)
                    .set(MailMessage.COL_FOLDER, params.folderTo)));
        }
    }

    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        T result = super.onExecuteCommand(command, runContext);
        // Results of any other type, and successful ones, pass through untouched.
        if (result instanceof QueryResult && ((QueryResult<?, ?>) result).isFailed()) {
            setResult(new CommandStatus.ERROR<>(((QueryResult<?, ?>) result).getError()));
            removeAllCommands();
        }
        return result;
    }

    @Override
    public String toString() {
        return "MoveThreadsDbCmd{job=" + jobId + "}";
    }
}
