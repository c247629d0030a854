package ru.pelraro.logic.cmd.attachments;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Copies the content behind a uri into a file of the destination folder, named after the
 * content's display name. OK with the new file; ERROR when the content cannot be read or written.
 */
public class CopyUriCommand extends Command<CopyUriCommand.Params, CommandStatus<?>> {

    public static class Params {
        private final Uri source;
        private final File destFolder;

        public Params(Uri source, File destFolder) {
            this.source = source;
            this.destFolder = destFolder;
        }

        public Uri getSource() {
            return source;
        }

        public File getDestFolder() {
            return destFolder;
        }
    }

    private final ContentResolver resolver;

    public CopyUriCommand(ContentResolver resolver, Params params) {
        super(params);
        this.resolver = resolver;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("IO");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        Uri source = getParams().getSource();
        File folder = getParams().getDestFolder();
        File target;
        try {
            target = new File(folder, displayName(source));
        } catch (SecurityException e) {
            return new CommandStatus.ERROR<>(e);
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return new CommandStatus.ERROR<>("Unable to create " + folder);
        }
        try (InputStream in = resolver.openInputStream(source)) {
            if (in == null) {
                return new CommandStatus.ERROR<>("No content at " + source);
            }
            try (OutputStream out = new FileOutputStream(target)) {
                AttachFiles.copy(in, out, this);
            }
        } catch (IOException | SecurityException e) {
            target.delete();
            return new CommandStatus.ERROR<>(e);
        }
        if (isCancelled()) {
            target.delete();
            return new CommandStatus.NOT_EXECUTED<>();
        }
        return new CommandStatus.OK<>(target);
    }

    private String displayName(Uri uri) {
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    name = cursor.getString(0);
                }
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return AttachFiles.safeName(name);
    }
}
