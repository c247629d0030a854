/*
 * Holds one folder id for RequestParams; toString gives the id's decimal text, so 42L becomes
 * "42".
 */
package ru.pelraro.serverapi;

/**
 * The folder that a request is made from; sent with requests so that the server can apply the
 * folder's access rules.
 */
public class FolderState {

    private final long folderId;

    public FolderState(long folderId) {
        this.folderId = folderId;
    }

    public long getFolderId() {
        return folderId;
    }

    @Override
    public String toString() {
        return String.valueOf(folderId);
    }
}
