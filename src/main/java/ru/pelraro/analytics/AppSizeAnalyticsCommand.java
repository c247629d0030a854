/*
 * Sums file sizes and logs them as one analytics event. The event goes directly through the
 * EventLogger found by the Locator, not through a tracker.
 */
package ru.pelraro.analytics;

import android.content.Context;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.utils.Locator;

/**
 * Measures how much storage the app takes (its package, its data without the cache, its cache,
 * in bytes) and sends it as the "AppSize" event through the app's {@link EventLogger}.
 */
public class AppSizeAnalyticsCommand extends Command<Context, CommandStatus<?>> {

    public AppSizeAnalyticsCommand(Context context) {
        super(context);
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        // Walking the data folder is disk work, so it runs on the executor named "IO".
        return runContext.getExecutor("IO");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        Context context = getParams();
        File apk = new File(context.getApplicationInfo().sourceDir);
        File cacheDir = context.getCacheDir();
        File dataDir = new File(context.getApplicationInfo().dataDir);
        long cacheSize = sizeOf(cacheDir, null);
        // The cache folder is skipped here and counted on its own, so its bytes never appear in
        // both params. If the cache lies in the data folder and that folder holds 10 MB, 3 MB of
        // it cache, data is 7 MB and cache is 3 MB.
        long dataSize = sizeOf(dataDir, cacheDir);

        Event event = new Event("AppSize", Analytics.Type.EVENT)
                .param("app", apk.length())
                .param("data", dataSize)
                .param("cache", cacheSize);
        Map<String, String> params = new LinkedHashMap<>(event.getGeneralParams());
        Locator.from(context).locate(EventLogger.class).logEvent(event.formatName(), params);
        return new CommandStatus.OK<>();
    }

    /** The bytes of the files under {@code file}, leaving out the folder {@code skip}. */
    static long sizeOf(File file, File skip) {
        if (file == null || file.equals(skip)) {
            return 0;
        }
        // listFiles gives null for a plain file or a folder it can't list, so a file adds its
        // length and such a folder adds 0. The skip test compares paths through equals.
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child, skip);
        }
        return size;
    }
}
