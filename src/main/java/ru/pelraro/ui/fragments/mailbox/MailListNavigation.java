/*
 * Finds the open mail by message id among the controller's adapter rows. It then walks from that
 * row by step, skipping rows that are not mails, until it reaches the first mail, and has the
 * controller build that mail's header.
 */
package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.MailItem;
import ru.pelraro.logic.folders.FolderController;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;

/**
 * The previous/next move of an open mail (the read screen's pager): the mail of the list
 * before or after the open one, as the list's controller makes its header; null at the ends.
 */
public final class MailListNavigation {

    private MailListNavigation() {
    }

    /**
     * The sign of step gives the direction, for example -1 for the previous mail and +1 for the
     * next one.
     */
    public static HeaderInfo neighbour(MailsAbstractFragment list, HeaderInfo current, int step) {
        if (current == null) {
            return null;
        }
        FolderController<?> controller = list.getFolderController();
        BaseMailMessagesAdapter<?> adapter = controller.getAdapter();
        int position = -1;
        // A linear scan that stops at the first match. A mail that is not among the adapter's
        // loaded rows gives null.
        for (int i = 0; i < adapter.getItemCount() && position < 0; i++) {
            if (isMail(adapter.getItem(i), current.getMailMessageId())) {
                position = i;
            }
        }
        if (position < 0) {
            return null;
        }
        // Example: with the open mail at row 3, step -1, row 2 not a mail and row 1 a mail, the
        // result is row 1's header. Walking past either end of the adapter ends the loop, and the
        // result is null.
        for (int i = position + step; i >= 0 && i < adapter.getItemCount(); i += step) {
            ListItem<?> item = adapter.getItem(i);
            if (item instanceof MailItem) {
                return controller.createHeaderInfo((MailItem<?>) item);
            }
        }
        return null;
    }

    private static boolean isMail(ListItem<?> item, String mailId) {
        // Rows are matched by message id, with the open mail's id as the receiver of equals.
        return item instanceof MailItem && mailId.equals(((MailItem<?>) item).getMailMessageId());
    }
}
