/*
 * Compresses the bitmap from its Params straight into a stream that the content resolver opens for
 * the uri; the status carries that uri whether the save worked or not.
 */
package ru.pelraro.imageloader.cmd;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.util.log.Log;

/**
 * Writes a bitmap to a content uri, as PNG when the mime type says so and as JPEG otherwise.
 */
public class SaveImageCommand extends Command<SaveImageCommand.Params, CommandStatus<?>> {

    private static final Log LOG = Log.getLog(SaveImageCommand.class);

    public static final class Params {
        private final Bitmap bitmap;
        private final Uri uri;
        private final String mime;

        public Params(Bitmap bitmap, Uri uri, String mime) {
            this.bitmap = bitmap;
            this.uri = uri;
            this.mime = mime;
        }
    }

    private final ContentResolver resolver;

    public SaveImageCommand(ContentResolver resolver, Params params) {
        super(params);
        this.resolver = resolver;
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        Params params = getParams();
        // The mime type is compared ignoring case, so image/PNG also gives PNG; a null or any
        // other type falls to JPEG.
        Bitmap.CompressFormat format = "image/png".equalsIgnoreCase(params.mime)
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = resolver.openOutputStream(params.uri)) {
            // A null stream or a compress that reports false both end as ERROR; 90 is the quality
            // on the 0 to 100 scale, which PNG ignores.
            if (out == null || !params.bitmap.compress(format, 90, out)) {
                return new CommandStatus.ERROR<>(params.uri);
            }
            return new CommandStatus.OK<>(params.uri);
        } catch (IOException e) {
            // Failures to open or write, a missing file included, are logged and reported as
            // ERROR; try-with-resources closes the stream in every case.
            LOG.e("Unable to save image to " + params.uri, e);
            return new CommandStatus.ERROR<>(params.uri);
        }
    }
}
