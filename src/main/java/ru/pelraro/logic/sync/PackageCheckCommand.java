/*
 * Reports which of the configured app packages are installed on the device. The command runs on
 * the "IO" executor and asks the PackageManager about each item in the order given. The names that
 * resolve are collected into the OK status.
 */
package ru.pelraro.logic.sync;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.config.Configuration;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Checks which of the configured app packages are installed on the device. The OK status carries
 * the names of the installed ones.
 */
public class PackageCheckCommand extends Command<List<Configuration.PackageCheckerItem>, CommandStatus<?>> {

    private final Context context;

    public PackageCheckCommand(Context context, List<Configuration.PackageCheckerItem> items) {
        super(items);
        this.context = context;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        // Package lookups are local blocking calls, so they go to the "IO" executor rather than a
        // network or sync one.
        return runContext.getExecutor("IO");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        PackageManager packageManager = context.getPackageManager();
        List<String> installed = new ArrayList<>();
        for (Configuration.PackageCheckerItem item : getParams()) {
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, so reaching
                // the next line proves the package is installed; flags 0 asks for no extra package
                // data.
                packageManager.getPackageInfo(item.getPackageName(), 0);
                installed.add(item.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        // The status is always OK; with no items, or none installed, it carries an empty list.
        return new CommandStatus.OK<>(installed);
    }
}
