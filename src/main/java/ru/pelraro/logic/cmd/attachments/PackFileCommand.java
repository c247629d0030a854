package ru.pelraro.logic.cmd.attachments;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Packs a file into a zip archive of the same name in the worker folder (e.g. to attach a file
 * type that may not be sent as it is). OK with the archive; an unreadable file gives an exception,
 * which callers catch (ErrorProtectedCommand).
 */
public class PackFileCommand extends Command<PackFileCommand.Params, CommandStatus<?>> {

    public static class Params {
        private final String fileName;
        private final String parentPath;
        private final File workerDir;

        public Params(String fileName, String parentPath, File workerDir) {
            this.fileName = fileName;
            this.parentPath = parentPath;
            this.workerDir = workerDir;
        }
    }

    private final Context context;

    public PackFileCommand(Context context, Params params) {
        super(params);
        this.context = context;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("IO");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        Params params = getParams();
        File source = new File(params.parentPath, params.fileName);
        if (!params.workerDir.isDirectory() && !params.workerDir.mkdirs()) {
            throw new IllegalStateException("Unable to create " + params.workerDir);
        }
        File archive = new File(params.workerDir, params.fileName + ".zip");
        try (InputStream in = new FileInputStream(source);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            out.putNextEntry(new ZipEntry(params.fileName));
            AttachFiles.copy(in, out, this);
            out.closeEntry();
        } catch (IOException e) {
            archive.delete();
            throw new IllegalStateException("Unable to pack " + source, e);
        }
        if (isCancelled()) {
            archive.delete();
            return new CommandStatus.NOT_EXECUTED<>();
        }
        return new CommandStatus.OK<>(archive);
    }
}
