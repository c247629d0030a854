/*
 * A read-only view of folders: the current folder id and lookups by id or by owner. Every lookup
 * takes a ContentHolder, but only the list lookup declares AccessibilityException.
 */
package ru.pelraro.logic.content;

import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;

/**
 * The active account's folders as the data manager keeps them.
 */
public interface FoldersRepository {

    long getCurrentFolderId();

    /** The folder with this id, or null while it is not loaded (a load then starts). */
    MailBoxFolder getFolder(ContentHolder holder, long folderId);

    /**
     * The folders of one owner (null: the account's own folders), optionally with the virtual
     * folders and with the owner's subfolders.
     */
    List<MailBoxFolder> getFolders(ContentHolder holder, String owner, boolean withVirtualFolders, boolean withSubFolders)
            throws AccessibilityException;
}
