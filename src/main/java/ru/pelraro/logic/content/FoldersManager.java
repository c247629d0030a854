/*
 * A thin wrapper on CommonDataManager. Reads go to its getFolders, and removal deletes the
 * folder's row from the folder cache.
 */
package ru.pelraro.logic.content;

import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * The data manager's folders as the folder settings edit them: the current account's folders, and
 * a folder taken out of the stored ones (the server no longer holds it).
 */
public class FoldersManager {

    private final CommonDataManager dataManager;

    public FoldersManager(CommonDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public List<MailBoxFolder> getFolders(ContentHolder holder) throws AccessibilityException {
        return dataManager.getFolders(holder);
    }

    public void removeFolder(MailBoxFolder folder) {
        // A folder without a row id is skipped. Only the cache entry is removed, and nothing is
        // sent to the server.
        if (folder.getRowId() != null) {
            dataManager.getCache().getFolderCache().remove(folder.getRowId());
        }
    }
}
