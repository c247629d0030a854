/*
 * Holds a folder id, the local time of the mark and the MarkOperation to apply, in final fields
 * that cannot change after construction.
 */
package ru.pelraro.data.entities.sync.folders;

import java.io.Serializable;

import ru.pelraro.logic.cmd.MarkOperation;

/** A pending mark change of all messages of a folder, made locally at localMarkTime. */
public class ChangeFolderMarkSyncInfo implements Serializable {

    private final long folderId;
    private final long localMarkTime;
    private final MarkOperation operation;

    public ChangeFolderMarkSyncInfo(long folderId, long localMarkTime, MarkOperation operation) {
        this.folderId = folderId;
        this.localMarkTime = localMarkTime;
        this.operation = operation;
    }

    public long getFolderId() { return folderId; }
    public long getLocalMarkTime() { return localMarkTime; }
    public MarkOperation getOperation() { return operation; }
}
