/*
 * Runs on the "IO" executor. onExecute makes sure cacheDir/debug exists, opens a zip named by the
 * params there, and writes a single "info.txt" entry. The entry holds describe()'s text in UTF-8.
 * describe() is static and needs only a Context, so it can also be used outside the command. A
 * file of the same name is truncated and rewritten.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Gathers what support needs to look into a problem into a zip file of the given name in the
 * app's cache ("debug" folder): the app's version, the device and system, and the app's databases
 * with their sizes. OK with the file; ERROR when it cannot be written.
 */
public class CollectDebugInfoCommand extends Command<String, CommandStatus<?>> {

    private final Context context;

    public CollectDebugInfoCommand(Context context, String filename) {
        super(filename);
        this.context = context;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("IO");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        File folder = new File(context.getCacheDir(), "debug");
        // isDirectory() comes first so mkdirs() runs only when the folder is missing; it fails,
        // for instance, when a plain file named "debug" is in the way.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return new CommandStatus.ERROR<>("Unable to create " + folder);
        }
        File file = new File(folder, getParams());
        // Try-with-resources closes the zip and so finishes the archive; an IOException while
        // closing also reaches the catch below.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("info.txt"));
            zip.write(describe(context).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            // Removes the partly written file so no broken zip is left; whether the delete
            // succeeds is not checked.
            file.delete();
            return new CommandStatus.ERROR<>(e);
        }
        // The OK status carries the File itself, not its path string.
        return new CommandStatus.OK<>(file);
    }

    /**
     * The app's version, the device and system, and the app's databases with their sizes.
     */
    public static String describe(Context context) {
        StringBuilder info = new StringBuilder();
        info.append("package: ").append(context.getPackageName()).append('\n');
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A missing package entry only makes this line "unknown"; the rest of the report is
            // still written.
            info.append("version: ").append(packageInfo.versionName).append(" (").append(packageInfo.versionCode).append(")\n");
        } catch (PackageManager.NameNotFoundException e) {
            info.append("version: unknown\n");
        }
        info.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        info.append("android: ").append(Build.VERSION.RELEASE).append(" (sdk ").append(Build.VERSION.SDK_INT).append(")\n");
        info.append("databases:\n");
        // Lists names and byte sizes only, one line like "  <name>: 4096 bytes" each; database
        // contents are not copied.
        for (String name : context.databaseList()) {
            info.append("  ").append(name).append(": ").append(context.getDatabasePath(name).length()).append(" bytes\n");
        }
        return info.toString();
    }
}
