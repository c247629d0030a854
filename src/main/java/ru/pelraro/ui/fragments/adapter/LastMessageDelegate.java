/*
 * Scrolls the screen's list once, to the first row whose mail id equals the given last-message id;
 * after one successful scroll every later call returns at once.
 */
package ru.pelraro.ui.fragments.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.MailItem;
import ru.pelraro.ui.fragments.mailbox.MailsAbstractFragment;

/**
 * Brings the thread's last message into view: when the thread's messages first arrive, the
 * screen's list is scrolled to the message with the thread's last message id. Later loads leave
 * the list where the user put it.
 */
public class LastMessageDelegate {

    private final MailsAbstractFragment fragment;
    private final String lastMessageId;
    /**
     * Set only after an actual scroll, so a call made while the fragment has no list yet leaves it
     * false and a later call tries again.
     */
    private boolean shown;

    public LastMessageDelegate(MailsAbstractFragment fragment, String lastMessageId) {
        this.fragment = fragment;
        this.lastMessageId = lastMessageId;
    }

    public void onItemsChanged(List<? extends ListItem<?>> items) {
        if (shown) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            ListItem<?> item = items.get(i);
            // Only mail rows are compared and other list items are skipped; the first match wins,
            // even if a later row has the same id.
            if (item instanceof MailItem && lastMessageId.equals(((MailItem<?>) item).getMailMessageId())) {
                RecyclerView list = fragment.getRecyclerView();
                if (list != null) {
                    list.scrollToPosition(i);
                    shown = true;
                }
                return;
            }
        }
    }
}
