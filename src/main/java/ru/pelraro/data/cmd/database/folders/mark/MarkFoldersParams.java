/*
 * Holds the folders and the mark operation for marking their mail, as a Serializable value that
 * can only be built through create.
 */
package ru.pelraro.data.cmd.database.folders.mark;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.cmd.MarkOperation;

/** What marking the mail of folders needs: the folders and the mark change to make. */
public class MarkFoldersParams implements Serializable {

    private final List<MailBoxFolder> folders;
    private final MarkOperation markOperation;

    private MarkFoldersParams(List<MailBoxFolder> folders, MarkOperation markOperation) {
        this.folders = folders;
        this.markOperation = markOperation;
    }

    /**
     * create copies the list, so adding to or removing from the caller's list afterwards leaves
     * the folders held here unchanged; the folder objects themselves are shared.
     */
    public static MarkFoldersParams create(List<MailBoxFolder> folders, MarkOperation markOperation) {
        return new MarkFoldersParams(new ArrayList<>(folders), markOperation);
    }

    public List<MailBoxFolder> getFolders() {
        return folders;
    }

    public MarkOperation getMarkOperation() {
        return markOperation;
    }
}
