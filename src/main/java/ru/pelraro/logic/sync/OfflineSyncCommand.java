/*
 * Prepares mail for offline reading on top of AccountsSyncCommand. getLogins narrows the sync to
 * the account named in the extras when one is given. Each synced account gets one LoadMailsCommand
 * for the first page of the chosen folder, which replaces the stored list.
 */
package ru.pelraro.logic.sync;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;

/**
 * Makes mail readable without a network: the first page of the folder the extras name
 * ("sync_folder_extra", the inbox when absent) is loaded and stored for the account they name
 * ("authAccount"), or for every mail account.
 */
public class OfflineSyncCommand extends AccountsSyncCommand {

    public static final String EXTRA_FOLDER = "sync_folder_extra";

    private final Bundle extras;

    public OfflineSyncCommand(Context context, Bundle extras) {
        super(context);
        // Null extras become an empty Bundle, so both lookups below fall back to their defaults.
        this.extras = extras == null ? new Bundle() : extras;
    }

    @Override
    protected List<String> getLogins() {
        String login = extras.getString(AccountManager.KEY_ACCOUNT_NAME);
        return login == null ? super.getLogins() : Collections.singletonList(login);
    }

    @Override
    protected void addAccountCommands(String login) {
        // The same folder id is used for every account being synced.
        long folderId = extras.getLong(EXTRA_FOLDER, MailBoxFolder.ID_INBOX);
        addAccountCommand(login, new LoadMailsCommand(getContext(), login, folderId));
    }
}
