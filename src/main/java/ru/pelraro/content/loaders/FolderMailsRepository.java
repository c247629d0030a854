/*
 * Lists a folder's mails by folder id, specialising the shared mail-list flow with one stored-mail
 * clause for each kind of folder. A real folder gets an access check, a folder-column filter,
 * loads for that folder, threads when enabled, and a list state built from the folder's own
 * counters. A virtual folder id skips the access check and filters by a mail flag instead of a
 * folder. Its loads always run locally, and its unread count comes from the listed items
 * themselves.
 */
package ru.pelraro.content.loaders;

import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.ListState;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.content.VirtualFoldersContainer;
import ru.pelraro.logic.content.impl.ContentServiceDelegate;
import ru.pelraro.ui.fragments.settings.ThreadPreferenceActivity;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * The mails of a folder. A virtual folder (unread, flagged, with attachments) gathers the
 * account's stored mails of that kind from all folders and is never loaded from the server.
 */
class FolderMailsRepository extends MailListRepository<Long> {

    FolderMailsRepository(ContentServiceDelegate service, boolean localOnly, String login) {
        super(service, localOnly, login);
    }

    @Override
    MailboxContentOps getOps(ContentHolder holder, Long folderId) throws AccessibilityException {
        // The base call checks general access and picks the account; a virtual id names no real
        // folder, so only a real id gets the per-folder check.
        MailboxContentOps ops = super.getOps(holder, folderId);
        if (!VirtualFoldersContainer.isVirtualFolderId(folderId)) {
            getService().checkFolderAccess(holder, folderId);
        }
        return ops;
    }

    @Override
    StoredMailsQuery.Condition createCondition(MailboxContentOps ops, final Long folderId) {
        return where -> {
            if (folderId == VirtualFoldersContainer.ID_UNREAD) {
                where.eq(MailMessage.COL_UNREAD, arg(true));
            } else if (folderId == VirtualFoldersContainer.ID_FLAGGED) {
                where.eq(MailMessage.COL_FLAGGED, arg(true));
            } else if (folderId == VirtualFoldersContainer.ID_WITH_ATTACHMENTS) {
                where.eq("has_attach", arg(true));
            } else {
                where.eq(MailMessage.COL_FOLDER, arg(folderId));
            }
            // Every branch adds exactly one clause, so the clause count is always 1.
            return 1;
        };
    }

    @Override
    Object getLoadContainer(MailboxContentOps ops, Long folderId) {
        // The folder id itself is the load target; for a virtual id the load runs locally, because
        // isLocalOnly is true for it.
        return folderId;
    }

    @Override
    long getEventId(Long folderId) {
        // The success event carries the folder id; the Long is unboxed, so a null id would throw
        // NullPointerException.
        return folderId;
    }

    /** A folder that shows threads does so while the account has them switched on. */
    @Override
    Long getThreadsFolder(MailboxContentOps ops, Long folderId) {
        // All three must hold: a real folder, a folder that allows threads, and the account's
        // thread preference switched on. Otherwise null keeps the list to single mails.
        boolean threads = !VirtualFoldersContainer.isVirtualFolderId(folderId) && MailBoxFolder.isThreadEnabled(folderId)
                && ThreadPreferenceActivity.isThreadsEnabled(getService().getContext(), ops.getProfile());
        return threads ? folderId : null;
    }

    @Override
    boolean isLocalOnly(Long folderId) {
        // Virtual folders are always read locally, even from a loader made with localOnly false.
        return super.isLocalOnly(folderId) || VirtualFoldersContainer.isVirtualFolderId(folderId);
    }

    /**
     * More mails are on the server while the folder counts more than are listed; the bottom bar
     * acts on the folder's unread mails.
     */
    @Override
    ListState createListState(ContentHolder holder, Long folderId, List<ListItem<?>> items) {
        // A virtual folder has no stored folder record, so it takes the item-counting branch, as
        // does a real id whose folder lookup gives null.
        MailBoxFolder folder = VirtualFoldersContainer.isVirtualFolderId(folderId)
                ? null : getService().getFolder(holder, folderId);
        if (folder == null) {
            return new ListState(false, !items.isEmpty(), countUnread(items), null);
        }
        // For example, a folder counting 120 mails with 50 items listed gives true for more. The
        // unread figure here is the folder's counter, not a count over the items.
        return new ListState(folder.getMessagesCount() > items.size(), !items.isEmpty(),
                folder.getUnreadMessagesCount(), null);
    }
}
