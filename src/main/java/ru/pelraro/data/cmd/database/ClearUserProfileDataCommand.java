/*
 * On the "IO" executor, removes the entry keyed by the login from the preferences that
 * InsertUserProfileDataCommand.prefs returns, and always reports OK.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/** Removes the kept profile data of an account (see InsertUserProfileDataCommand). */
public class ClearUserProfileDataCommand extends Command<String, CommandStatus<?>> {

    private final Context context;

    public ClearUserProfileDataCommand(Context context, String login) {
        super(login);
        // Keeps the application context when there is one, so the command does not hold on to a
        // shorter-lived context such as an activity.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("IO");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        // apply() writes to storage asynchronously, so the OK status can come back before the
        // removal is saved.
        InsertUserProfileDataCommand.prefs(context).edit().remove(getParams()).apply();
        return new CommandStatus.OK<>();
    }
}
