package ru.pelraro.logic.cmd.attachments;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.MailAttacheEntry;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Copies a local attachment (a file path or a content uri) into the given file. OK with the file;
 * ERROR when the attachment has no local content or cannot be copied.
 */
public class CopyAttachCommand extends Command<CopyAttachCommand.Params, CommandStatus<?>> {

    public static class Params {
        private final AttachInformation attach;
        private final File target;

        public Params(AttachInformation attach, File target) {
            this.attach = attach;
            this.target = target;
        }
    }

    private final ContentResolver resolver;

    public CopyAttachCommand(ContentResolver resolver, Params params) {
        super(params);
        this.resolver = resolver;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("IO");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        AttachInformation attach = getParams().attach;
        File target = getParams().target;
        if (!(attach instanceof MailAttacheEntry)) {
            return new CommandStatus.ERROR<>("No local content for " + attach.getFullName());
        }
        MailAttacheEntry entry = (MailAttacheEntry) attach;
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return new CommandStatus.ERROR<>("Unable to create " + parent);
        }
        try (InputStream in = open(entry)) {
            if (in == null) {
                return new CommandStatus.ERROR<>("No local content for " + attach.getFullName());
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

    private InputStream open(MailAttacheEntry entry) throws IOException {
        if (entry.getFilePath() != null) {
            return new FileInputStream(entry.getFilePath());
        }
        if (entry.getUri() != null) {
            return resolver.openInputStream(Uri.parse(entry.getUri()));
        }
        return null;
    }
}
