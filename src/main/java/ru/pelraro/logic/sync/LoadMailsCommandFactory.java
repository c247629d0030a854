/*
 * Builds a plain command group with two commands: the account's folder reload first, then the mail
 * load that MailsLoadCommandFactory picks for the parameters. That mail load may be a local-only
 * read.
 */
package ru.pelraro.logic.sync;

import android.content.Context;

import ru.pelraro.logic.cmd.LoadMailsParams;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;

/**
 * Makes the command that reloads the account's folder list and a folder's mail list from the
 * server inside a server command group (after a change of the folders or filters).
 */
public class LoadMailsCommandFactory {

    private final Context context;

    private LoadMailsCommandFactory(Context context) {
        this.context = context;
    }

    public static LoadMailsCommandFactory from(Context context) {
        // Keeps the application context when there is one; otherwise it uses the given context.
        return new LoadMailsCommandFactory(context.getApplicationContext() == null ? context : context.getApplicationContext());
    }

    public Command<Void, Object> create(LoadMailsParams<?> params) {
        CommandGroup group = new CommandGroup();
        group.addCommand(new LoadAccountFoldersCommand(context, params.getLogin()));
        group.addCommand(MailsLoadCommandFactory.from(context).createCommand(params));
        return group;
    }
}
