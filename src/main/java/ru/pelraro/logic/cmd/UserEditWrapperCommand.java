package ru.pelraro.logic.cmd;

import android.content.Context;

import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.serverapi.MailServerCommandGroup;

/**
 * Runs a change of the user's settings (a user edit request) with the account's authorization;
 * the result is the request's status.
 */
public class UserEditWrapperCommand extends MailServerCommandGroup {

    public UserEditWrapperCommand(Context context, MailboxContentOps ops, Command<?, ?> command) {
        super(context, command.getClass(), ops.getProfile().getLogin(), null);
        addCommand(command);
    }
}
