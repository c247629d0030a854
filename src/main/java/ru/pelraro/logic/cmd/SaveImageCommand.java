/*
 * The constructor picks the first step from the uri scheme: http or https queues a download, and
 * anything else queues the write at once with no image. After an OK download, onExecuteCommand
 * queues a WriteImageCommand that carries the downloaded bytes, so the write never starts for a
 * failed download. WriteImageCommand runs on the IO executor. It builds the file name from the uri
 * and content type, takes the first free name in the folder and copies the bytes.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import org.json.JSONException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ru.pelraro.data.cmd.image.LoadImageCommand;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.serverapi.MailServerCommandGroup;

/**
 * Saves an image of a mail into a folder. A web image is downloaded for the account first (see
 * LoadImageCommand); a local one (a content or file uri) is copied. The file is named after the
 * image's last path segment (with an extension for its type when it has none) and does not replace
 * a file of the same name. The result is OK with the saved file's uri, or the failure of the
 * download or of the writing.
 */
public class SaveImageCommand extends MailServerCommandGroup {

    public static class Params {
        private final LoadImageCommand.ImageParams loadParams;
        private final Uri uri;
        private final String folder;

        public Params(LoadImageCommand.ImageParams loadParams, Uri uri, String folder) {
            this.loadParams = loadParams;
            this.uri = uri;
            this.folder = folder;
        }
    }

    private final Context context;
    private final Params params;

    public SaveImageCommand(Context context, Params params) {
        super(context, null, params.loadParams.getLogin(), null);
        this.context = context;
        this.params = params;
        String scheme = params.uri.getScheme();
        // The scheme check ignores case, so HTTPS is downloaded too; a null scheme never equals
        // either string and takes the local branch.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            addCommand(new LoadImageCommand(context, params.loadParams, params.uri));
        } else {
            addCommand(new WriteImageCommand(context, params, null));
        }
    }

    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        T result = super.onExecuteCommand(command, runContext);
        if (command instanceof LoadImageCommand && result instanceof CommandStatus.OK) {
            // The OK data is cast to LoadImageCommand.Image, which relies on LoadImageCommand
            // putting that type in its OK status.
            addCommand(new WriteImageCommand(context, params, (LoadImageCommand.Image) ((CommandStatus.OK<?>) result).getData()));
        }
        return result;
    }

    /**
     * Writes the downloaded image (or, without one, the content of the local uri) into the folder.
     */
    static class WriteImageCommand extends Command<Params, CommandStatus<?>> {

        private final Context context;
        private final LoadImageCommand.Image image;

        WriteImageCommand(Context context, Params params, LoadImageCommand.Image image) {
            super(params);
            this.context = context;
            this.image = image;
        }

        @Override
        protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
            return runContext.getExecutor("IO");
        }

        @Override
        protected CommandStatus<?> onExecute(CommandRunContext runContext) {
            Params params = getParams();
            File folder = new File(params.folder);
            // mkdirs is tried only when the path is not already a directory. A path that exists as
            // a plain file also fails here, because mkdirs cannot create it.
            if (!folder.isDirectory() && !folder.mkdirs()) {
                return new CommandStatus.ERROR<>("Unable to create " + folder);
            }
            // The content type may be null; fileName then adds no extension.
            String contentType = image != null ? image.getContentType() : context.getContentResolver().getType(params.uri);
            File target = freeFile(folder, fileName(params.uri, contentType));
            try (InputStream in = image != null ? new ByteArrayInputStream(image.getBytes())
                    : context.getContentResolver().openInputStream(params.uri)) {
                // openInputStream can return null, for example when the provider has crashed. The
                // output file is only opened after this check, so missing content creates no file.
                if (in == null) {
                    return new CommandStatus.ERROR<>("No content at " + params.uri);
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    // Copies in 8 KiB chunks until read returns -1, so a local file is never read
                    // into memory whole.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            } catch (IOException | SecurityException e) {
                // Deletes the partly written file so a failed save leaves nothing under the chosen
                // name. SecurityException covers a content uri that the app may not read.
                target.delete();
                return new CommandStatus.ERROR<>(e);
            }
            // The uri points at the final name, which may carry a " (n)" suffix added by freeFile.
            return new CommandStatus.OK<>(Uri.fromFile(target));
        }

        private static String fileName(Uri uri, String contentType) {
            String name = uri.getLastPathSegment();
            // A null or blank last segment, as for a uri whose path is only a slash, falls back to
            // image.
            if (name == null || name.trim().isEmpty()) {
                name = "image";
            }
            // Replacing both separators keeps the name from pointing into a subfolder of the
            // target folder.
            name = name.replace('/', '_').replace('\\', '_');
            // The extension is added only when the name has no dot after its first character. A
            // leading dot counts as none, so .hidden with image/png becomes .hidden.png.
            if (name.lastIndexOf('.') <= 0 && contentType != null) {
                // Parameters are cut off, so "image/jpeg; charset=x" is looked up as image/jpeg;
                // an unknown type gets no extension.
                String mime = contentType.split(";")[0].trim();
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                if (extension != null) {
                    name = name + "." + extension;
                }
            }
            return name;
        }

        /**
         * The file of that name in the folder, or "name (n).ext" when it is taken.
         */
        private static File freeFile(File folder, String name) {
            File file = new File(folder, name);
            int dot = name.lastIndexOf('.');
            // Splits at the last dot past the first character: photo.tar.gz gives base photo.tar
            // and extension .gz, so the next name tried is "photo.tar (1).gz".
            String base = dot > 0 ? name.substring(0, dot) : name;
            String extension = dot > 0 ? name.substring(dot) : "";
            // Counts up from 1 and takes the first name that does not exist yet.
            for (int i = 1; file.exists(); i++) {
                file = new File(folder, base + " (" + i + ")" + extension);
            }
            return file;
        }
    }
}
