/*
 * Chooses how a folder's mail page is loaded. Parameters marked local-only give a
 * LocalMailsCommand group that reads through LocalMailsDbCommand. All other parameters give a
 * LoadMailsCommand that requests the page from the server and stores it. The factory keeps the
 * application context when there is one.
 */
package ru.pelraro.logic.sync;

import android.content.Context;

import org.json.JSONException;

import ru.pelraro.logic.cmd.LoadMailsParams;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.CommandRunContext;

/**
 * Makes the commands that load a folder's mail list: from the server (stored on the way), or only
 * from the local database when the app may not reach the server.
 */
public class MailsLoadCommandFactory {

    private final Context context;

    private MailsLoadCommandFactory(Context context) {
        this.context = context;
    }

    public static MailsLoadCommandFactory from(Context context) {
        return new MailsLoadCommandFactory(context.getApplicationContext() == null ? context : context.getApplicationContext());
    }

    public Command<Void, Object> createCommand(LoadMailsParams<?> params) {
        // The server command receives the page bounds and replace flag unchanged; LoadMailsCommand
        // itself applies the default limit and the first-page rule for replacing.
        return params.isLocalOnly() ? createLocalCommand(params) : new LoadMailsCommand(context, params.getLogin(), params.getFolderId(),
                params.getOffset(), params.getLimit(), params.getNewerThan(), params.isReplace());
    }

    public Command<Void, Object> createLocalCommand(LoadMailsParams<?> params) {
        return new LocalMailsCommand(context, params);
    }

    /**
     * Reads the page from the database only; its result is the database result.
     */
    static class LocalMailsCommand extends CommandGroup {

        LocalMailsCommand(Context context, LoadMailsParams<?> params) {
            addCommand(new LocalMailsDbCommand(context, params));
        }

        @Override
        protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
            T result = super.onExecuteCommand(command, runContext);
            // The group holds a single command, so its result is always that database command's
            // result.
            setResult(result);
            return result;
        }
    }
}
