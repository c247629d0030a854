/*
 * Builds paths as account folder, then mail id, then file name, and counts a file as downloaded
 * when it is there at exactly the expected size.
 */
package ru.pelraro.logic.content;

import android.content.Context;

import java.io.File;

import ru.pelraro.util.FileStorage;

/**
 * Where the attachments of a mail are kept once downloaded: the account's folder on the shared
 * storage (the one whose free space is checked before a download), one folder per mail.
 */
public final class AttachLocator {

    private AttachLocator() {
    }

    /** The folder of the mail's attachments, or null while the shared storage is not mounted. */
    public static File getMailFolder(Context context, String account, String mailId) {
        File folder = FileStorage.from(context).getDirectory(account);
        return folder == null ? null : new File(folder, mailId);
    }

    /** True when the attachment of the mail (from the sender) is already there at its full size. */
    public static boolean isAttachDownloaded(Context context, String account, String mailId, String from, AttachInformation attach) {
        File folder = getMailFolder(context, account, mailId);
        // Without a folder or a name there is no path to test, so the attachment counts as not
        // downloaded.
        if (folder == null || attach.getFullName() == null) {
            return false;
        }
        File file = new File(folder, attach.getFullName());
        // A partly written file fails the size match. For example, 10000 bytes on disk against
        // 12000 expected gives false, so it is not treated as downloaded.
        return file.isFile() && file.length() == attach.getFileSizeInBytes();
    }
}
