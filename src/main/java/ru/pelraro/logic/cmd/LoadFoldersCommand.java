/*
 * Binds LoadAccountFoldersCommand to the login of the content ops' profile, read once at
 * construction; everything else is inherited.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.sync.LoadAccountFoldersCommand;

/**
 * Loads the folder list of the account the content ops belong to from the server and stores it
 * in place of the stored one (see LoadAccountFoldersCommand).
 */
public class LoadFoldersCommand extends LoadAccountFoldersCommand {

    public LoadFoldersCommand(Context context, MailboxContentOps ops) {
        super(context, ops.getProfile().getLogin());
    }
}
