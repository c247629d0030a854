/*
 * Static factory with no instances over AuthCommandGroup.create, always passing a null token so
 * the stored one is read.
 */
package ru.pelraro.serverapi;

import android.content.Context;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.mailbox.cmd.Command;

/**
 * Wraps a command of a profile's background work so that its server requests run with the
 * profile's authorization (the token stored for the account).
 */
public final class ServerCommandWrapper {

    private ServerCommandWrapper() {
    }

    public static AuthCommandGroup wrap(Context context, String login, MailboxProfile profile, Command<?, ?> command) {
        // A null login falls back to profile.getLogin(), so profile must not be null in that case.
        return AuthCommandGroup.create(context, login != null ? login : profile.getLogin(), null, command);
    }
}
