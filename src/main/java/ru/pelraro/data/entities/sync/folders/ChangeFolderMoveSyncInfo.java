/*
 * Holds a source folder id, a destination folder id and the local time of the move. Only the
 * destination can change after construction.
 */
package ru.pelraro.data.entities.sync.folders;

import java.io.Serializable;

/** A pending move of all messages of a folder, made locally at localMoveTime. */
public class ChangeFolderMoveSyncInfo implements Serializable {

    private final long folderId;
    /**
     * Not final, unlike the other fields, so setFolderDestinationId can point the move at a
     * different folder.
     */
    private long folderDestinationId;
    private final long localMoveTime;

    public ChangeFolderMoveSyncInfo(long folderId, long folderDestinationId, long localMoveTime) {
        this.folderId = folderId;
        this.folderDestinationId = folderDestinationId;
        this.localMoveTime = localMoveTime;
    }

    public long getFolderId() { return folderId; }
    public long getFolderDestinationId() { return folderDestinationId; }
    public void setFolderDestinationId(long folderDestinationId) { this.folderDestinationId = folderDestinationId; }
    public long getLocalMoveTime() { return localMoveTime; }
}
