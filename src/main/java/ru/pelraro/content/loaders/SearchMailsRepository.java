/*
 * Searches the stored mails by adding clauses built from the MailboxSearch fields, covering free
 * text, sender, attachments and folder, and reporting how many clauses it added. The folder comes
 * from getFolderId, which also decides the load target and the success event id. Search loads are
 * never local, because the base is built with localOnly false and this class keeps the default
 * isLocalOnly.
 */
package ru.pelraro.content.loaders;

import android.text.TextUtils;

import java.util.List;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.ListState;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.content.VirtualFoldersContainer;
import ru.pelraro.logic.content.impl.ContentServiceDelegate;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * The stored mails that match a search: the text in the subject, sender or snippet (a virtual
 * folder search's text is only the folder's id), the sender,
 * mails with attachments, and the searched folder (a virtual folder's kind of mail). The server
 * has no search request, so loading a search loads the searched folder (the current folder when
 * none is given) and the search runs over the stored mails again.
 */
class SearchMailsRepository extends MailListRepository<MailboxSearch> {

    SearchMailsRepository(ContentServiceDelegate service) {
        super(service, false, null);
    }

    @Override
    StoredMailsQuery.Condition createCondition(MailboxContentOps ops, final MailboxSearch search) {
        return where -> {
            // Counts the clauses added and is returned to the query; with no criteria it stays 0.
            int clauses = 0;
            // Free text is skipped for a virtual folder search, whose text is only the folder id.
            // Otherwise, for example, "inv" becomes "%inv%" and is matched anywhere in the
            // subject, sender or snippet.
            if (!search.isVirtualFolderSearch() && !TextUtils.isEmpty(search.getSearchText())) {
                String pattern = "%" + search.getSearchText() + "%";
                where.like("subject", arg(pattern));
                where.like("from_addr", arg(pattern));
                where.like("snippet", arg(pattern));
                where.or(3);
                // or(3) joins the last three LIKE clauses into one, so free text counts as a
                // single clause.
                clauses++;
            }
            // The sender filter is a second substring match on from_addr, separate from the
            // free-text one.
            if (!TextUtils.isEmpty(search.getFrom())) {
                where.like("from_addr", arg("%" + search.getFrom() + "%"));
                clauses++;
            }
            if (search.isWithAttachments()) {
                where.eq("has_attach", arg(true));
                clauses++;
            }
            // A virtual id becomes its flag clause and a real id of 0 or more its folder clause;
            // -1 adds nothing, so every folder is searched.
            long folderId = getFolderId(search);
            if (folderId == VirtualFoldersContainer.ID_UNREAD) {
                where.eq(MailMessage.COL_UNREAD, arg(true));
                clauses++;
            } else if (folderId == VirtualFoldersContainer.ID_FLAGGED) {
                where.eq(MailMessage.COL_FLAGGED, arg(true));
                clauses++;
            } else if (folderId == VirtualFoldersContainer.ID_WITH_ATTACHMENTS) {
                where.eq("has_attach", arg(true));
                clauses++;
            } else if (folderId >= 0) {
                where.eq(MailMessage.COL_FOLDER, arg(folderId));
                clauses++;
            }
            return clauses;
        };
    }

    @Override
    Object getLoadContainer(MailboxContentOps ops, MailboxSearch search) {
        long folderId = getFolderId(search);
        // For example, folder 7 loads Long 7, while an all-folder (-1) or virtual search passes
        // the search object itself, which the load treats as the current folder.
        return folderId < 0 || VirtualFoldersContainer.isVirtualFolderId(folderId) ? search : Long.valueOf(folderId);
    }

    @Override
    long getEventId(MailboxSearch search) {
        // An all-folder search reports -1.
        return getFolderId(search);
    }

    @Override
    ListState createListState(ContentHolder holder, MailboxSearch search, List<ListItem<?>> items) {
        // The more flag is always false here, and the search text is passed along with the state.
        return new ListState(false, !items.isEmpty(), countUnread(items), search.getSearchText());
    }

    /** The searched folder, -1 for all folders. */
    private static long getFolderId(MailboxSearch search) {
        // A virtual folder search wins over any folder object, and a folder without an id counts
        // as all folders.
        if (search.isVirtualFolderSearch()) {
            return search.getVirtualFolderId();
        }
        if (search.getMailBoxFolder() != null && search.getMailBoxFolder().getId() != null) {
            return search.getMailBoxFolder().getId();
        }
        return -1L;
    }
}
