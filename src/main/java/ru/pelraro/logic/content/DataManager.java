/*
 * The data manager's public interface: getters for its helpers and managers, folder operations and
 * account events. Folder queries that take a ContentHolder throw AccessibilityException when
 * access is refused. Asynchronous operations report through a MailContentService.Handler2 that
 * wraps one of the listener interfaces declared below.
 */
package ru.pelraro.logic.content;

import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.filemanager.filter.FileTypeFilter;
import ru.pelraro.logic.cmd.CommandsHelper;
import ru.pelraro.mailbox.cmd.OnCommandCompleted;
import ru.pelraro.pin.PinCodeManager;
import ru.pelraro.work.sync.BackgroundSyncManager;

/**
 * The data manager as its clients see it (DefaultDataManagerImpl.asDataManager), with the
 * listeners of its folder operations.
 */
public interface DataManager {

    DataManager asDataManager();

    CommandsHelper getCommandsHelper();

    StatusManager getStatusManager();

    PinCodeManager getPinCodeManager();

    /**
     * runQuery returns nothing, and results reach the caller only through the handler's
     * QueryResultListener.
     */
    void runQuery(QueryParams args, MailContentService.Handler2<MailContentService.QueryResultListener> handler);

    AccountSettingsManager getAccountSettingsManager();

    void onAccountAdded(MailboxProfile profile, boolean isNew);

    BackgroundSyncManager getBackgroundSyncManager();

    ContentAccessor getContentAccessor();

    void cancelAttachMoney(String id, OnCommandCompleted handler);

    ServerProperties getServerProperties(MailboxContentOps ops);

    FolderAccessor getFolderAccessor();

    void updateFolder(MailBoxFolder folder);

    List<MailBoxFolder> getFoldersWithVirtual(ContentHolder holder) throws AccessibilityException;

    void markFolderRead(MailBoxFolder folder, MailContentService.Handler2<MailContentService.CompletedListener> handler);

    void loadFoldersForFilter(String ownerLogin, MailContentService.Handler2<FoldersForFilterListener> handler);

    /**
     * A refusal is thrown to the caller, while the server's success or failure arrives later
     * through CreateFolderListener.
     */
    void createFolder(ContentHolder holder, MailBoxFolder folder, MailContentService.Handler2<CreateFolderListener> handler)
            throws AccessibilityException;

    void resetFolder();

    void moveFolderContent(MailBoxFolder folder, MailContentService.Handler2<MailContentService.CompletedListener> handler);

    /**
     * A null owner means the account's own folders, just as in FoldersRepository.getFolders.
     */
    List<MailBoxFolder> getFoldersForOwner(ContentHolder holder, String owner, boolean withVirtualFolders,
            boolean withSubFolders) throws AccessibilityException;

    MailBoxFolder getFolder(ContentHolder holder, long folderId, MailboxProfile profile);

    /**
     * Here the parent folder id is an int, while folder ids elsewhere in this interface are long.
     */
    void loadFiles(int parentFolderId, FileTypeFilter filter, MailContentService.Handler2<MailContentService.ArrayListener> handler);

    /**
     * A refusal is thrown at once; otherwise the listener's outcomes cover success, error,
     * cancellation, a needed sign-in (with the profile) and a locked folder, and a caller must
     * handle each of them.
     */
    void refreshMailbox(ContentHolder holder, MailboxContentOps ops, RefreshParams refreshParams, RefreshMailboxListener listener)
            throws AccessibilityException;

    /**
     * Here onError carries no detail, unlike CreateFolderListener.onError, which receives the
     * server's message.
     */
    interface FoldersForFilterListener {
        void onFoldersLoaded(List<MailBoxFolder> folders);

        void onError();
    }

    interface CreateFolderListener {
        void onSuccess();

        /** The server's message why the folder was not created. */
        void onError(String message);
    }

    /**
     * Two of the outcomes, onAuthRequired and onAccessDenied, are refusals that need the user to
     * act before a retry can succeed.
     */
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
