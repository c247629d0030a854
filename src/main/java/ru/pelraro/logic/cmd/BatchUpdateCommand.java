/*
 * The whole queue is built in the constructor, with LoadFoldersCommand always first so that
 * folders and counters are refreshed before any mail page is loaded. onExecuteCommand then records
 * each command's result as the group's result. On the first status that is not OK it drops the
 * commands still queued. Later folders are then skipped, and the failing status is never
 * overwritten.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import org.json.JSONException;

import java.util.List;

import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.sync.LoadMailsCommand;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.util.log.Log;

/**
 * Applies a batch of changes the server announced for some folders: the folder list (with its
 * counters) is reloaded, then the first page of each changed folder; without params only the
 * account's current folder is reloaded. The result is the first status that is not OK, else the
 * last one.
 */
public class BatchUpdateCommand extends CommandGroup {

    private static final Log LOG = Log.getLog(BatchUpdateCommand.class);

    public BatchUpdateCommand(Context context, MailboxContentOps ops, List<String> uidFolders, List<String> folderNames, boolean useParams) {
        addCommand(new LoadFoldersCommand(context, ops));
        if (useParams) {
            // uidFolders must hold numeric folder ids; folderNames is used only in the warning
            // below.
            for (String folder : uidFolders) {
                try {
                    addCommand(new LoadMailsCommand(context, ops.getProfile().getLogin(), Long.parseLong(folder)));
                } catch (NumberFormatException e) {
                    // A bad id is skipped, not fatal: for ["5", "x"] only folder 5 is reloaded,
                    // and if no id parses, only the folder list is loaded.
                    LOG.w("Not a folder id: " + folder + " in batch for " + folderNames);
                }
            }
        } else {
            addCommand(new LoadMailsCommand(context, ops.getProfile().getLogin(), ops.getFolderId()));
        }
    }

    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        T result = super.onExecuteCommand(command, runContext);
        // Overwritten after every command, so when all succeed the group ends with the last
        // command's status.
        setResult(result);
        if (!(result instanceof CommandStatus.OK)) {
            // Nothing runs after this, so the failing status stays the group's result.
            removeAllCommands();
        }
        return result;
    }
}
