/*
 * Reloads every mail account on request: each account's folder list and then the first page of its
 * inbox. Unlike PeriodicSyncCommand, it has no extras and never narrows to a single login.
 */
package ru.pelraro.logic.sync;

import android.content.Context;

import ru.pelraro.data.entities.MailBoxFolder;

/**
 * A sync the user asked for (e.g. from a widget): every mail account's folder list and the first
 * page of its inbox are reloaded.
 */
public class RefreshSyncCommand extends AccountsSyncCommand {

    public RefreshSyncCommand(Context context) {
        super(context);
    }

    @Override
    protected void addAccountCommands(String login) {
        // The folder list is queued before the inbox load for the same login.
        addAccountCommand(login, new LoadAccountFoldersCommand(getContext(), login));
        addAccountCommand(login, new LoadMailsCommand(getContext(), login, MailBoxFolder.ID_INBOX));
    }
}
