/*
 * The two child commands run in the order they were added. Each result passes through
 * onExecuteCommand, which records it as the group's result and drops the remaining commands on any
 * status other than OK.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import org.json.JSONException;

import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.content.RefreshParams;
import ru.pelraro.logic.sync.LoadMailsCommand;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Pull-to-refresh of the mailbox: reloads the account's folders, then the first page of its
 * current folder. The result is the first status that is not OK (e.g. NO_AUTH, which stops the
 * refresh), else the mail load's.
 */
public class RefreshMailboxCommand extends CommandGroup {

    public RefreshMailboxCommand(Context context, MailboxContentOps ops, RefreshParams params) {
        addCommand(new LoadFoldersCommand(context, ops));
        // The folder is read from ops when the command is built, not when it runs.
        addCommand(new LoadMailsCommand(context, ops.getProfile().getLogin(), ops.getFolderId()));
    }

    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        T result = super.onExecuteCommand(command, runContext);
        // The result is set after every child, so the last child that ran decides it: folders OK
        // and then mails ERROR gives ERROR.
        setResult(result);
        if (!(result instanceof CommandStatus.OK)) {
            // Dropping the mail load here keeps a failed folder status, such as NO_AUTH, as the
            // final result.
            removeAllCommands();
        }
        return result;
    }
}
