/*
 * Deletes a list of files or directory trees on the IO executor. deleteRecursively is also used by
 * DeleteDirectoryCommand to empty a directory.
 */
package ru.pelraro.data.cmd.fs;

import java.io.File;
import java.util.List;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/** Deletes the given files; a directory is deleted with everything in it. OK when all are gone. */
public class DeleteFilesCommand extends Command<List<File>, CommandStatus<?>> {

    public DeleteFilesCommand(List<File> files) {
        super(files);
    }

    /** Deletes the file or directory tree; true when nothing of it is left. */
    static boolean deleteRecursively(File file) {
        // Children are deleted first because File.delete cannot remove a directory that still has
        // entries; for a plain file, listFiles gives null.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // A child's result is not checked here: if a child remains, the directory's own
                // delete fails, and that shows in the return value.
                deleteRecursively(child);
            }
        }
        // A path that is already gone, or was removed by something else in the meantime, counts as
        // deleted.
        return file.delete() || !file.exists();
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("IO");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        boolean deleted = true;
        for (File file : getParams()) {
            // Null entries are skipped and do not affect the status.
            if (file != null) {
                deleted &= deleteRecursively(file);
            }
        }
        return deleted ? new CommandStatus.OK<>() : new CommandStatus.ERROR<>();
    }
}
