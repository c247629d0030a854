/*
 * A narrow facade over CommonDataManager: every method forwards exactly one call, so loaders
 * depend on this small surface rather than the whole manager. It holds no state besides the
 * manager. Its answers therefore always follow the manager's current account and caches.
 */
package ru.pelraro.logic.content.impl;

import android.content.Context;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandCompleteListener;

/**
 * What the mail list loaders need from the data manager: the account whose mail is read, access
 * checks, running commands on the data manager's arbiter, and telling observers that stored mails
 * changed.
 */
public class ContentServiceDelegate {

    private final CommonDataManager mDataManager;

    public ContentServiceDelegate(CommonDataManager dataManager) {
        mDataManager = dataManager;
    }

    /**
     * The application is returned as the context, so it outlives any screen that uses the
     * delegate.
     */
    public Context getContext() {
        return mDataManager.getApplication();
    }

    /** The active account's content. */
    public MailboxContentOps getContentOps() {
        return mDataManager.getContentOps();
    }

    /** The given account's content, once its sign-in and PIN checks pass. */
    public MailboxContentOps getContentOps(String login) throws AccessibilityException {
        // Unlike the no-argument overload, this one throws instead of returning content when the
        // given account fails the checks.
        return mDataManager.getAccessibleContentOps(login);
    }

    public void checkAccess() throws AccessibilityException {
        mDataManager.checkAccess();
    }

    /** Refuses a folder the holder may not open (e.g. one locked by a password). */
    public void checkFolderAccess(ContentHolder holder, long folderId) throws AccessibilityException {
        mDataManager.checkFoldersAccess(holder, folderId);
    }

    public MailBoxFolder getFolder(ContentHolder holder, long folderId) {
        return mDataManager.getFolder(holder, folderId);
    }

    /** The cached thread, or null while it is being read. */
    public MailThread getThread(ContentHolder holder, String threadId) {
        return mDataManager.getThread(holder, threadId);
    }

    public boolean isNetworkAvailable() {
        return mDataManager.isNetworkAvailable();
    }

    public void execute(Command<?, ?> command, CommandCompleteListener listener) {
        // The listener is handed to the manager's executeWithCallback unchanged, and the command
        // runs there.
        mDataManager.executeWithCallback(command, listener);
    }

    /** Makes observers of the stored mails read them again. */
    public void notifyMailsChanged() {
        // One notification on MailMessage.CONTENT_URI covers every account and folder, so
        // observers cannot tell which mails changed.
        mDataManager.notifyResourceChanged(MailMessage.CONTENT_URI);
    }
}
