/*
 * Fetches the repository's folders with subfolders and without virtual folders, keeps those of the
 * named account, and hands the list to the owner, which is also its call handler.
 */
package ru.pelraro.logic.content;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.ui.fragments.mailbox.OnFoldersLoadedListener;

/** Loads the account's folders and hands them to the owner. */
public class GetFoldersEvent<Owner extends OnFoldersLoadedListener>
        extends FragmentAccessEvent<Owner, OnFoldersLoadedListener> {

    private static final long serialVersionUID = 2871519326472957440L;

    private final String accountName;

    protected GetFoldersEvent(Owner owner, String accountName) {
        super(owner);
        this.accountName = accountName;
    }

    @Override
    public void access(ContentHolder contentHolder) throws AccessibilityException {
        final List<MailBoxFolder> folders = new ArrayList<>();
        for (MailBoxFolder folder : getDataManagerOrThrow().getFoldersRepository()
                .getFolders(contentHolder, null, false, true)) {
            // A null accountName keeps every folder. Otherwise the name must match exactly, case
            // included, and a folder with a null account name is dropped.
            if (accountName == null || accountName.equals(folder.getAccountName())) {
                folders.add(folder);
            }
        }
        // Goes through handle(), so the list reaches the owner only while it is alive, and the
        // event completes either way.
        handle(listener -> listener.onFoldersLoaded(folders));
    }

    @Override
    protected OnFoldersLoadedListener getCallHandler(Owner owner) {
        return owner;
    }
}
