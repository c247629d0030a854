package ru.pelraro.logic.cmd.attachments;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ru.pelraro.mailbox.cmd.Command;

/**
 * File helpers of the attachment commands.
 */
final class AttachFiles {

    private AttachFiles() {
    }

    /**
     * Copies the stream until its end or until the command is cancelled.
     */
    static void copy(InputStream in, OutputStream out, Command<?, ?> command) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while (!command.isCancelled() && (read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * A file name without path separators; "attachment" when there is none.
     */
    static String safeName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "attachment";
        }
        return name.replace('/', '_').replace('\\', '_');
    }
}
