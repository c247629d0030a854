/*
 * Static helper with no instances that passes an explicit login, token and command to
 * AuthCommandGroup.create, which makes that command the group's main one.
 */
package ru.pelraro.serverapi;

import android.content.Context;

import ru.pelraro.mailbox.cmd.Command;

/**
 * Wraps a server command so that it runs with the account's authorization.
 */
public final class AuthorizedCommands {

    private AuthorizedCommands() {
    }

    /**
     * A null token means the token stored for the account.
     */
    public static AuthCommandGroup wrap(Context context, String login, String authToken, Command<?, ?> command) {
        return AuthCommandGroup.create(context, login, authToken, command);
    }
}
