/*
 * Deletes each entry of a directory with DeleteFilesCommand.deleteRecursively on the IO executor
 * and reports whether all of them were removed.
 */
package ru.pelraro.data.cmd.fs;

import java.io.File;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Empties a directory: everything in it is deleted, the directory itself stays so that it can be
 * used again. OK when it is empty afterwards (or did not exist).
 */
public class DeleteDirectoryCommand extends Command<File, CommandStatus<?>> {

    public DeleteDirectoryCommand(File directory) {
        super(directory);
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("IO");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        File directory = getParams();
        boolean deleted = true;
        // listFiles gives null for a missing path or a plain file, and a null directory is treated
        // the same way; in all these cases nothing is deleted and the status is OK.
        File[] children = directory == null ? null : directory.listFiles();
        if (children != null) {
            for (File child : children) {
                // The &= lets the loop continue after a failure, so every remaining entry is still
                // tried, but one entry that cannot be deleted makes the status ERROR.
                deleted &= DeleteFilesCommand.deleteRecursively(child);
            }
        }
        return deleted ? new CommandStatus.OK<>() : new CommandStatus.ERROR<>();
    }
}
