/*
 * Static tests on raw folder ids and on folder lists. System ids come from MailBoxFolder, virtual
 * folders are recognised by VirtualFoldersContainer, and any negative id counts as a meta-thread
 * folder.
 */
package ru.pelraro.logic.content;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;

/**
 * What a folder id stands for. Besides the server's folders there are the app's virtual folders
 * (VirtualFoldersContainer) and the meta-thread folders: the lists behind a meta thread, which
 * gathers mails of one kind across folders. Meta-thread folders have negative ids, which no server
 * or virtual folder has; the "to myself" meta thread (mails the user sent to themselves) is one
 * of them.
 */
public final class FolderUtils {

    /**
     * -1 is both the to-myself meta thread and the permanent-trash destination, so isMetaFolder,
     * isToMyself and isPermamentTrash are all true for it. Callers must tell the two meanings
     * apart from context.
     */
    public static final long ID_META_TO_MYSELF = -1L;

    private FolderUtils() {
    }

    public static boolean isOutbox(long folderId) {
        return folderId == MailBoxFolder.ID_OUTBOX;
    }

    public static boolean isSpam(long folderId) {
        return folderId == MailBoxFolder.ID_SPAM;
    }

    public static boolean isTrash(long folderId) {
        return folderId == MailBoxFolder.ID_TRASH;
    }

    /**
     * Whether moving mails to this folder deletes them for good: -1, the destination of an emptied
     * folder (mails of the trash or spam moved there are removed on the server, not moved).
     */
    public static boolean isPermamentTrash(long folderId) {
        return folderId == -1L;
    }

    public static boolean isMetaFolder(long folderId) {
        // Every negative id counts, such as -1 or -7, while zero does not.
        return folderId < 0;
    }

    public static boolean isToMyself(long folderId) {
        return folderId == ID_META_TO_MYSELF;
    }

    public static boolean isVirtual(MailBoxFolder folder) {
        return VirtualFoldersContainer.isVirtual(folder);
    }

    /** The folders without the server's all-mail folder, which repeats every other folder. */
    public static List<MailBoxFolder> foldersWithoutAllMail(List<MailBoxFolder> folders) {
        // Builds a new list in the input's order and leaves the input unchanged.
        List<MailBoxFolder> result = new ArrayList<>();
        for (MailBoxFolder folder : folders) {
            // isAllMail reads each folder's name and id, so a null element in the list throws.
            if (!FolderTypes.isAllMail(folder)) {
                result.add(folder);
            }
        }
        return result;
    }
}
