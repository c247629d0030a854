/*
 * Adapts DefaultDataManagerImpl to the FolderAccessor interface by forwarding each method to the
 * matching manager method. It keeps no cache or state of its own, so every answer comes from the
 * manager at call time.
 */
package ru.pelraro.logic.content.impl;

import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FolderAccessor;

/**
 * The active account's folders as the data manager keeps them (getFolderAccessor): a folder
 * that is not loaded yet gives null and starts the load.
 */
class FolderAccessorImpl implements FolderAccessor {

    private final DefaultDataManagerImpl dataManager;

    FolderAccessorImpl(DefaultDataManagerImpl dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public long getCurrentFolderId() {
        return dataManager.getCurrentFolderId();
    }

    @Override
    public MailBoxFolder getFolder(ContentHolder holder, long folderId) {
        return dataManager.getFolder(holder, folderId);
    }

    @Override
    public List<MailBoxFolder> getFolders(ContentHolder holder, String owner, boolean withVirtualFolders, boolean withSubFolders)
            throws AccessibilityException {
        // The interface's getFolders maps to the manager's getFoldersForOwner, with the owner and
        // both flags passed unchanged. An AccessibilityException thrown by the manager reaches the
        // caller untouched.
        return dataManager.getFoldersForOwner(holder, owner, withVirtualFolders, withSubFolders);
    }
}
