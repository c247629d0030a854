/*
 * Takes the open mail's header and the ids that an edit touches, and reads the folder controller's
 * adapter to find the open mail's row. It scans forward, then backward, skipping rows that are not
 * mails or that the edit also touches. The first mail found becomes the new header, built through
 * the controller.
 */
package ru.pelraro.ui.fragments.mailbox;

import java.util.Arrays;
import java.util.List;

import ru.pelraro.logic.content.EditorFactory;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.MailItem;
import ru.pelraro.logic.folders.FolderController;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;

/**
 * Decides which mail is shown next when an edit (move, delete ...) takes away the mail that is
 * open: the following mail of the list that the edit leaves in place, else the preceding one,
 * else none. A header the edit does not touch stays as it is.
 */
public class HeaderInfoEditor {

    private final FolderController<?> controller;

    public HeaderInfoEditor(FolderController<?> controller) {
        this.controller = controller;
    }

    public HeaderInfo edit(HeaderInfo info, EditorFactory factory) {
        // No mail is open, so there is nothing to replace.
        if (info == null) {
            return null;
        }
        List<String> editedIds = Arrays.asList(factory.getIds());
        if (!editedIds.contains(info.getMailMessageId())) {
            return info;
        }
        BaseMailMessagesAdapter<?> adapter = controller.getAdapter();
        int position = positionOf(adapter, info.getMailMessageId());
        // The open mail is not in the adapter, so no neighbour can be chosen.
        if (position < 0) {
            return null;
        }
        // For example, with rows A, B, C, D, B open and B, C edited, the scan skips C and returns
        // D's header; if D were also edited, the backward scan would return A.
        for (int i = position + 1; i < adapter.getItemCount(); i++) {
            MailItem<?> next = remainingMail(adapter.getItem(i), editedIds);
            if (next != null) {
                return controller.createHeaderInfo(next);
            }
        }
        for (int i = position - 1; i >= 0; i--) {
            MailItem<?> previous = remainingMail(adapter.getItem(i), editedIds);
            if (previous != null) {
                return controller.createHeaderInfo(previous);
            }
        }
        return null;
    }

    private static int positionOf(BaseMailMessagesAdapter<?> adapter, String mailId) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ListItem<?> item = adapter.getItem(i);
            // The first row with a matching id wins; rows that are not MailItems are never
            // matched.
            if (item instanceof MailItem && mailId.equals(((MailItem<?>) item).getMailMessageId())) {
                return i;
            }
        }
        return -1;
    }

    private static MailItem<?> remainingMail(ListItem<?> item, List<String> editedIds) {
        if (item instanceof MailItem && !editedIds.contains(((MailItem<?>) item).getMailMessageId())) {
            return (MailItem<?>) item;
        }
        return null;
    }
}
