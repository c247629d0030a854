/*
 * Folder picker dialog for one account that loads folders through access events and returns the
 * chosen folder's id and name as an OK result. Creating the adapter also submits a FolderListEvent
 * for the account named in the arguments, and the dialog fills the adapter in onFoldersLoaded. The
 * base class's loadFolders path instead submits an event that fetches all folders, drops the
 * all-mail folder and sets the list directly on the adapter.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.BannersLoadHandler;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FolderUtils;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.GetFoldersEvent;
import ru.pelraro.logic.content.MailFolder;
import ru.pelraro.ui.dialogs.BaseFoldersDialog;
import ru.pelraro.ui.fragments.adapter.folders.MailFoldersAdapter;
import ru.pelraro.ui.fragments.adapter.folders.base.FoldersListAdapter;

public class MailboxFoldersDialog extends BaseFoldersDialog implements OnFoldersLoadedListener {

    public static BaseFoldersDialog newInstance(String account, int mode, long... excludedFoldersIds) {
        MailboxFoldersDialog dialog = new MailboxFoldersDialog();
        Bundle arguments = BaseFoldersDialog.createArguments(mode, null, excludedFoldersIds);
        // The account is stored under the key that createAdapter reads back; the base arguments
        // get the mode, a null second value and the excluded folder ids.
        arguments.putString("extra_account_name", account);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    protected FoldersListAdapter createAdapter(Context context) {
        String accountName = getArguments().getString("extra_account_name");
        MailFoldersAdapter adapter = new MailFoldersAdapter(context, getAdapterParams());
        // Because the request is made here, a folder load starts each time the base class creates
        // an adapter.
        requestFolders(accountName);
        return adapter;
    }

    @Override
    protected void onFolderSelected(MailFolder folder) {
        Intent intent = new Intent();
        intent.putExtra("folder_id", folder.getId());
        // The display name is resolved with the hosting activity.
        intent.putExtra("folder_name", folder.getName(getLifecycleActivity()));
        sendResult(Activity.RESULT_OK, intent);
    }

    @Override
    protected void loadFolders() {
        getAccessEventExecutor().submit(new FoldersWithoutAllMailEvent(this));
    }

    private void requestFolders(String accountName) {
        getAccessEventExecutor().submit(new FolderListEvent(this, accountName));
    }

    private static final class FolderListEvent extends GetFoldersEvent<MailboxFoldersDialog> {

        private static final long serialVersionUID = -3217559768437682474L;

        protected FolderListEvent(MailboxFoldersDialog owner, String accountName) {
            super(owner, accountName);
        }

        @Override
        public void onEventComplete() {
            // The event removes itself from the executor when done, unless the dialog is gone.
            MailboxFoldersDialog owner = getOwner();
            if (owner != null) {
                owner.getAccessEventExecutor().remove(this);
            }
            // The base completion runs whether or not the owner is still present.
            super.onEventComplete();
        }
    }

    @Override
    public void onFoldersLoaded(List<MailBoxFolder> folders) {
        getFoldersAdapter().setFolders(folders);
    }

    private static class FoldersWithoutAllMailEvent
            extends FragmentAccessEvent<BaseFoldersDialog, BannersLoadHandler> {

        private static final long serialVersionUID = 4919152619948761596L;

        protected FoldersWithoutAllMailEvent(BaseFoldersDialog owner) {
            super(owner);
        }

        @Override
        public void access(ContentHolder contentHolder)
                throws AccessibilityException {
            // Fetches the account's folders with both boolean flags false, then filters out the
            // all-mail folder before showing them.
            List<MailBoxFolder> folders = FolderUtils
                    .foldersWithoutAllMail(getDataManagerOrThrow()
                            .getFoldersRepository().getFolders(contentHolder, null, false, false));
            getOwnerOrThrow().getFoldersAdapter().setFolders(folders);
            // Completion is signalled only after the adapter holds the filtered list.
            onEventComplete();
        }

        @Override
        protected BannersLoadHandler getCallHandler(BaseFoldersDialog owner) {
            // A fresh handler is built on each call.
            return new BannersLoadHandler();
        }

    }
}
