package ru.pelraro.logic.content;

import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailboxProfile;

/**
 * The data manager as its clients see it (DefaultDataManagerImpl.asDataManager), with the
 * listeners of its folder operations.
 */
public interface DataManager {

    interface FoldersForFilterListener {
        void onFoldersLoaded(List<MailBoxFolder> folders);

        void onError();
    }

    interface CreateFolderListener {
        void onSuccess();

        /** The server's message why the folder was not created. */
        void onError(String message);
    }

    interface RefreshMailboxListener {
        void onSuccess();

        void onError();

        void onCancelled();

        /** The account must be signed in to again before it can be refreshed. */
        void onAuthRequired(MailboxProfile profile);

        /** The folder is protected and not unlocked. */
        void onAccessDenied();
    }
}
