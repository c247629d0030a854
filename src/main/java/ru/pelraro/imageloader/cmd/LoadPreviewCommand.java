/*
 * Base for server commands that fetch a preview: subclasses supply the request, and the response
 * handler copies the body into the stream given at construction and returns the content type and
 * byte count. The stream stays the caller's to close.
 */
package ru.pelraro.imageloader.cmd;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.List;

import ru.pelraro.network.NetworkCommand;
import ru.pelraro.serverapi.ServerApiCommand;

/**
 * Loads an image preview from the server and writes its bytes into the given stream; the OK
 * status carries a {@link Result} with the preview's content type and size.
 */
public abstract class LoadPreviewCommand<P> extends ServerApiCommand<P, LoadPreviewCommand.Result> {

    private final OutputStream outputStream;

    protected LoadPreviewCommand(Context context, P params, OutputStream outputStream) {
        super(context, params);
        this.outputStream = outputStream;
    }

    @Override
    protected Result onPostExecuteRequest(NetworkCommand.Response response) {
        // The whole body is in memory here and is written in one call; flush pushes it past any
        // buffering in the stream.
        byte[] bytes = response.getBytes();
        try {
            outputStream.write(bytes);
            outputStream.flush();
        } catch (IOException e) {
            // It is rethrown unchecked, with the original kept as its cause.
            throw new UncheckedIOException("Unable to write the preview", e);
        }
        return new Result(header(response, "Content-Type"), bytes.length);
    }

    private static String header(NetworkCommand.Response response, String name) {
        for (java.util.Map.Entry<String, List<String>> entry : response.getHeaders().entrySet()) {
            // Header names are compared ignoring case, as HTTP treats them, and the first value
            // wins; a null key never matches, and an absent header or an empty value list gives
            // null.
            if (name.equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    /**
     * A loaded preview: its content type (null when the server gave none) and size in bytes.
     */
    public static final class Result {
        private final String contentType;
        private final int size;

        public Result(String contentType, int size) {
            this.contentType = contentType;
            this.size = size;
        }

        public String getContentType() {
            return contentType;
        }

        public int getSize() {
            return size;
        }

        @Override
        public String toString() {
            return "Result{contentType=" + contentType + ", size=" + size + '}';
        }
    }
}
