/*
 * For each NetworkCommand the group sets the token just before CommandGroup runs it, then records
 * the result if the command is the main one; a failed answer overrides the result and empties the
 * remaining queue. AuthCommandGroup, AuthorizedCommands and ServerCommandWrapper build it, and the
 * account manager is fetched from the Locator on each use.
 */
package ru.pelraro.serverapi;

import android.accounts.Account;
import android.content.Context;

import org.json.JSONException;

import ru.pelraro.auth.AccountManager2;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.NetworkCommandStatus;
import ru.pelraro.utils.Locator;

/**
 * Runs server commands for one account. Each server command of the group is sent with the
 * account's auth token (the given one, or else the one stored for the account). The group's
 * result is the result of its command of the main class (without a main class: of the command
 * that ran last). A server command that does not succeed
 * ends the group with its status; when the server rejects the token it is dropped from the
 * account, so that the next sign-in gets a new one.
 */
public class MailServerCommandGroup extends CommandGroup {

    static final String ACCOUNT_TYPE = "com.my.mail";
    static final String TOKEN_TYPE = "ru.pelraro";

    private final Context context;
    private final Class<?> mainCommandClass;
    private final String login;
    private final String authToken;

    public MailServerCommandGroup(Context context, Class<?> mainCommandClass, String login, String authToken) {
        this.context = context;
        this.mainCommandClass = mainCommandClass;
        this.login = login;
        this.authToken = authToken;
    }

    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        boolean serverCommand = command instanceof NetworkCommand;
        if (serverCommand) {
            ((NetworkCommand<?, ?>) command).setAuthToken(getToken());
        }
        T result = super.onExecuteCommand(command, runContext);
        // A null main class lets every command overwrite the result, so the last one run wins.
        if (mainCommandClass == null || mainCommandClass.isInstance(command)) {
            setResult(result);
        }
        // Comes after the main-class check, so a failing server command replaces the result even
        // when it is not the main one, and removeAllCommands keeps the rest from running.
        if (serverCommand && !NetworkCommand.statusOK(result)) {
            setResult(result);
            removeAllCommands();
            if (result instanceof NetworkCommandStatus.NO_AUTH || result instanceof NetworkCommandStatus.BAD_SESSION) {
                accountManager().setAuthToken(new Account(login, ACCOUNT_TYPE), TOKEN_TYPE, null);
            }
        }
        return result;
    }

    private String getToken() {
        // An explicit token wins; with no login there is no account to look up, so the given
        // token, possibly null, is returned. Example: authToken null and login "a" read the token
        // stored for account "a".
        if (authToken != null || login == null) {
            return authToken;
        }
        return accountManager().peekAuthToken(new Account(login, ACCOUNT_TYPE), TOKEN_TYPE);
    }

    private AccountManager2 accountManager() {
        return Locator.locate(context, AccountManager2.class);
    }
}
