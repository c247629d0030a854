/*
 * Static tests on a MailBoxFolder: trash and spam by system id, archive by the folder's own flag,
 * and all-mail by name.
 */
package ru.pelraro.logic.content;

import ru.pelraro.data.entities.MailBoxFolder;

/**
 * The kind of a folder, for counts that leave out folders whose mails are not "new mail": trash,
 * spam, archive and an IMAP server's all-mail folder (which holds a copy of every mail, so its
 * unread count repeats the other folders').
 */
public final class FolderTypes {

    private static final String[] ALL_MAIL_NAMES = {"All Mail", "[Gmail]/All Mail", "Archive/All Mail"};

    private FolderTypes() {
    }

    public static boolean isTrash(MailBoxFolder folder) {
        return hasId(folder, MailBoxFolder.ID_TRASH);
    }

    public static boolean isSpam(MailBoxFolder folder) {
        return hasId(folder, MailBoxFolder.ID_SPAM);
    }

    public static boolean isArchiveFolder(MailBoxFolder folder) {
        return folder.isArchive();
    }

    /**
     * A null name, or a folder with a system id, is never all-mail. Otherwise the trimmed name is
     * matched ignoring case, so " all mail " counts and "Allmail" does not.
     */
    public static boolean isAllMail(MailBoxFolder folder) {
        String name = folder.getName();
        if (name == null || MailBoxFolder.isSystemId(idOf(folder))) {
            return false;
        }
        for (String allMail : ALL_MAIL_NAMES) {
            if (allMail.equalsIgnoreCase(name.trim())) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasId(MailBoxFolder folder, long id) {
        // Checks for null before unboxing, so a folder with a null id is neither trash nor spam
        // rather than throwing.
        return folder.getId() != null && folder.getId() == id;
    }

    private static long idOf(MailBoxFolder folder) {
        // A null id becomes -1 so that isSystemId gets a plain long, and whether -1 is a system id
        // is up to MailBoxFolder.
        return folder.getId() == null ? -1L : folder.getId();
    }
}
