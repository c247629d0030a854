/*
 * Builds MailServerCommandGroup instances for a login and token through two factories that differ
 * only in the main command class. The empty one passes null, so whichever command runs last sets
 * the result.
 */
package ru.pelraro.serverapi;

import android.content.Context;

import ru.pelraro.mailbox.cmd.Command;

/**
 * Server commands run with the account's authorization; the group's result is the result of its
 * (last) command.
 */
public class AuthCommandGroup extends MailServerCommandGroup {

    private AuthCommandGroup(Context context, Class<?> mainCommandClass, String login, String authToken) {
        super(context, mainCommandClass, login, authToken);
    }

    /**
     * A group for the commands that the caller adds.
     */
    public static AuthCommandGroup create(Context context, String login, String authToken) {
        return new AuthCommandGroup(context, null, login, authToken);
    }

    public static AuthCommandGroup create(Context context, String login, String authToken, Command<?, ?> command) {
        // The command's runtime class becomes the main class, so commands of any other class set
        // the result only by failing.
        AuthCommandGroup group = new AuthCommandGroup(context, command.getClass(), login, authToken);
        group.addCommand(command);
        return group;
    }
}
