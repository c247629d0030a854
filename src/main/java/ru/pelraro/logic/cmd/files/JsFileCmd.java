package ru.pelraro.logic.cmd.files;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandResult;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.LoadOutcome;

/**
 * Gives a local copy of a file from the web (e.g. a script a mail's page needs): the copy in the
 * app's cache when there is one, else the file is downloaded into the cache. The result is
 * CommandResult.Ok with LoadOutcome.Loaded (the file) or LoadOutcome.Failed.
 */
public class JsFileCmd extends Command<String, CommandResult<LoadOutcome<File>, Object>> {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Context context;
    private final String extension;

    public JsFileCmd(Context context, String url, String extension) {
        super(url);
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.extension = extension;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("NETWORK");
    }

    @Override
    protected CommandResult<LoadOutcome<File>, Object> onExecute(CommandRunContext runContext) {
        File folder = new File(context.getCacheDir(), "web_files");
        File file = new File(folder, Integer.toHexString(getParams().hashCode()) + "." + extension);
        if (file.isFile() && file.length() > 0) {
            return new CommandResult.Ok<>(new LoadOutcome.Loaded<>(file));
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return new CommandResult.Ok<>(LoadOutcome.Failed.INSTANCE);
        }
        File part = new File(folder, file.getName() + ".part");
        try (Response response = CLIENT.newCall(new Request.Builder().url(getParams()).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return new CommandResult.Ok<>(LoadOutcome.Failed.INSTANCE);
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            part.delete();
            return new CommandResult.Ok<>(LoadOutcome.Failed.INSTANCE);
        }
        if (!part.renameTo(file)) {
            part.delete();
            return new CommandResult.Ok<>(LoadOutcome.Failed.INSTANCE);
        }
        return new CommandResult.Ok<>(new LoadOutcome.Loaded<>(file));
    }
}
