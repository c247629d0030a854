/*
 * Holds the folders whose content is moved and the id of the destination folder, as a Serializable
 * value that can only be built through create.
 */
package ru.pelraro.data.cmd.database.folders.move;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;

/** What a move of folders' content needs: the folders and the id of the folder to move it into. */
public class MoveFoldersParams implements Serializable {

    private final List<MailBoxFolder> folders;
    private final long destinationFolderId;

    private MoveFoldersParams(List<MailBoxFolder> folders, long destinationFolderId) {
        this.folders = folders;
        this.destinationFolderId = destinationFolderId;
    }

    /**
     * The list is copied here, so later changes to the caller's list leave these params as they
     * were; the MailBoxFolder objects are the same ones.
     */
    public static MoveFoldersParams create(List<MailBoxFolder> folders, long destinationFolderId) {
        return new MoveFoldersParams(new ArrayList<>(folders), destinationFolderId);
    }

    public List<MailBoxFolder> getFolders() {
        return folders;
    }

    public long getDestinationFolderId() {
        return destinationFolderId;
    }
}
