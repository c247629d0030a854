package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.data.entities.MailboxProfile;

/**
 * The screen that navigates between accounts and folders: it opens the accounts, folders and
 * new-actions drawers, and the drawers report the user's choice back to it.
 */
public interface FolderNavigationHost {

    void openAccountDrawer();

    void openFoldersDrawer();

    void openActionsDrawer();

    void dismissAccountDrawer();

    /** A folder was picked in the folders drawer. */
    void onFolderChosen(long folder);

    void onAccountClick(MailboxProfile mailboxProfile);

    void onAccountLongClick(MailboxProfile mailboxProfile);

    void onAddAccountClick();
}
