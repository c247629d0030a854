package ru.pelraro.logic.sync;

import android.content.Context;

import ru.pelraro.logic.cmd.LoadMailsParams;
import ru.pelraro.mailbox.cmd.Command;

/**
 * Makes the command that reloads a folder's mail list from the server inside a server command
 * group (after a change of the folders or filters).
 */
public class LoadMailsCommandFactory {

    private final Context context;

    private LoadMailsCommandFactory(Context context) {
        this.context = context;
    }

    public static LoadMailsCommandFactory from(Context context) {
        return new LoadMailsCommandFactory(context.getApplicationContext() == null ? context : context.getApplicationContext());
    }

    public Command<Void, Object> create(LoadMailsParams<?> params) {
        return MailsLoadCommandFactory.from(context).createCommand(params);
    }
}
