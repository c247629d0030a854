/*
 * Uses the parent's protected constructor, so the only command queued at first is CreateFolder and
 * no FilterRequest yet. onExecuteCommand lets the parent react first, and the parent does nothing
 * for CreateFolder. On an OK it reads the new folder's id and queues a FilterRequest for that id
 * instead of the filter's own move folder. From there the parent's chaining does the reload and
 * store.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import org.json.JSONException;

import ru.pelraro.data.cmd.server.CreateFolder;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.ui.fragments.mailbox.FilterParameters;

/**
 * Creates a new folder of the given name, then a filter that moves mail into it, then reloads the
 * account's filters (see CreateFilterCommand). A folder that cannot be created ends the group with
 * that status.
 */
public class CreateFilterWithFolderCommand extends CreateFilterCommand {

    private final FilterParameters params;
    private final String folderName;

    public CreateFilterWithFolderCommand(Context context, MailboxContentOps ops, FilterParameters params, String folderName) {
        super(context, ops);
        this.params = params;
        this.folderName = folderName;
        addCommand(new CreateFolder(context, new CreateFolder.Params(folderName, getLogin(), null)));
    }

    public String getFolderName() {
        return folderName;
    }

    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        // super runs first so the parent's chaining and error recording apply to every command,
        // including the FilterRequest queued below.
        T result = super.onExecuteCommand(command, runContext);
        if (command instanceof CreateFolder && result instanceof CommandStatus.OK) {
            // CreateFolder's OK data is taken as the new folder's id and unboxed; e.g. a folder
            // created with id 42 gives a filter moving mail to 42.
            long folderId = (Long) ((CommandStatus.OK<?>) result).getData();
            addCommand(new FilterRequest(getContext(), new FilterRequest.Params(getLogin(), params, folderId), false));
        }
        return result;
    }
}
