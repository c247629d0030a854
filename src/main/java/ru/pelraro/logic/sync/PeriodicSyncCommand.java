/*
 * Runs the periodic background sync on top of AccountsSyncCommand. getLogins narrows the run to
 * the one login in the extras, when there is one. addAccountCommands queues a folder-list load and
 * then an inbox load for each login.
 */
package ru.pelraro.logic.sync;

import android.content.Context;
import android.os.Bundle;

import ru.pelraro.data.entities.MailBoxFolder;

/**
 * The periodic background sync: for every mail account (or only the one the extras name under
 * "authAccount") the folder list is reloaded, then the first page of the inbox.
 */
public class PeriodicSyncCommand extends AccountsSyncCommand {

    private final Bundle extras;

    public PeriodicSyncCommand(Context context, Bundle extras) {
        super(context);
        // A null Bundle is replaced by an empty one, so getLogins can read from it without a null
        // check and falls back to every account.
        this.extras = extras == null ? new Bundle() : extras;
    }

    @Override
    protected java.util.List<String> getLogins() {
        String login = extras.getString(android.accounts.AccountManager.KEY_ACCOUNT_NAME);
        // A login in the extras limits the sync to that login alone, whether or not it matches a
        // known account.
        return login == null ? super.getLogins() : java.util.Collections.singletonList(login);
    }

    @Override
    protected void addAccountCommands(String login) {
        addAccountCommand(login, new LoadAccountFoldersCommand(getContext(), login));
        addAccountCommand(login, new LoadMailsCommand(getContext(), login, MailBoxFolder.ID_INBOX));
    }
}
