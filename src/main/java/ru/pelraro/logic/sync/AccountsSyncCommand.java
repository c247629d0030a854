/*
 * Syncs several mail accounts as one command on the "SYNC" executor. onExecute takes the logins
 * from getLogins and calls addAccountCommands for each one. The subclass queues commands through
 * addAccountCommand, which records the owning login in an identity map. When a command of an
 * account returns a non-OK status, onExecuteCommand uses that map to skip the account's remaining
 * commands. The first such status is kept as the overall result.
 */
package ru.pelraro.logic.sync;

import android.accounts.Account;
import android.content.Context;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.mailbox.cmd.BaseMailboxCommand;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * A background sync of mail accounts: when it runs, addAccountCommands() adds the commands of
 * each account it syncs (with addAccountCommand()), and they run in turn. A command that does not
 * succeed ends the work of its own account only; the sync's result is the first status that was
 * not OK, else OK with the number of accounts synced.
 */
public abstract class AccountsSyncCommand extends BaseMailboxCommand<CommandStatus<?>> {

    /**
     * Also used by AccountChangedCommand to list accounts, so both work on the same set of
     * accounts.
     */
    static final String ACCOUNT_TYPE = "com.my.mail";

    private final Context context;
    private final List<String> failedAccounts = new ArrayList<>();
    /**
     * Keyed by identity, so two equal command objects still map to their own logins. All access
     * goes through this map's lock.
     */
    private final Map<Command<?, ?>, String> commandLogins = new IdentityHashMap<>();
    /**
     * Stays null while every status is OK, and is set only once, by the first non-OK status.
     */
    private CommandStatus<?> firstError;
    /**
     * Counts the logins queued, not the accounts that succeeded; an account whose commands failed
     * still counts.
     */
    private int accounts;

    protected AccountsSyncCommand(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * The logins of the accounts this sync is for; by default all mail accounts of the device.
     */
    protected List<String> getLogins() {
        List<String> logins = new ArrayList<>();
        for (Account account : Authenticator.getAccountManager(context).getAccountsByType(ACCOUNT_TYPE)) {
            logins.add(account.name);
        }
        return logins;
    }

    protected abstract void addAccountCommands(String login);

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("SYNC");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        for (String login : getLogins()) {
            // Example: with three logins and no failure, the result is OK with 3; if the second
            // account fails, the result is that account's status.
            accounts++;
            addAccountCommands(login);
        }
        // The base command's return value is ignored; this command's status comes only from
        // firstError and accounts.
        super.onExecute(runContext);
        return firstError != null ? firstError : new CommandStatus.OK<>(accounts);
    }

    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        String login = loginOf(command);
        if (login != null && failedAccounts.contains(login)) {
            // A skipped command is not run and returns null. Commands without a recorded login are
            // never skipped.
            return null;
        }
        T result = super.onExecuteCommand(command, runContext);
        // Results that are not a CommandStatus, such as plain data, never mark an account as
        // failed.
        if (result instanceof CommandStatus && !(result instanceof CommandStatus.OK)) {
            if (firstError == null) {
                firstError = (CommandStatus<?>) result;
            }
            if (login != null) {
                failedAccounts.add(login);
            }
        }
        return result;
    }

    /**
     * Adds a command of one account to the sync.
     */
    protected void addAccountCommand(String login, Command<?, ?> command) {
        // Registered before queuing so that loginOf finds the login when the command runs.
        synchronized (commandLogins) {
            commandLogins.put(command, login);
        }
        addCommand(command);
    }

    private String loginOf(Command<?, ?> command) {
        synchronized (commandLogins) {
            return commandLogins.get(command);
        }
    }
}
