/*
 * A pair of callbacks for list owners: the count carries the new item total as a long, and the
 * refresh carries no data.
 */
package ru.pelraro.ui.fragments.mailbox;

/**
 * Told when the items of a mail list change: their number, or a refresh of the list.
 */
public interface ItemsListener {
    void onItemsCountChanged(long count);

    void onItemsRefreshed();
}
