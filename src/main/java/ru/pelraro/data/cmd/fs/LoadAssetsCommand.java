/*
 * Reads each named asset through the context's AssetManager on the IO executor and collects the
 * text of each one in a list.
 */
package ru.pelraro.data.cmd.fs;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;

/**
 * Reads the named asset files as UTF-8 text, in the given order. An asset that cannot be read is
 * left out.
 */
public class LoadAssetsCommand extends Command<List<String>, List<String>> {

    private final Context context;

    public LoadAssetsCommand(Context context, List<String> assetNames) {
        super(assetNames);
        this.context = context;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("IO");
    }

    @Override
    protected List<String> onExecute(CommandRunContext runContext) {
        List<String> result = new ArrayList<>();
        for (String name : getParams()) {
            // try-with-resources closes the stream after each asset, including when reading fails.
            try (InputStream in = context.getAssets().open(name)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The asset is read in 8192-byte chunks into a growing buffer, so its size need
                // not be known beforehand.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // The text is added only after the whole asset has been read, so a failure midway
                // adds nothing for that asset. The list then has fewer entries than names and
                // positions no longer match: names [a, b, c] with b unreadable give [textA,
                // textC].
                result.add(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                // the asset is left out
            }
        }
        return result;
    }
}
