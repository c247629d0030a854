/*
 * Immutable value set once in the constructor. The bottom-bar getters are derived from the unread
 * count and the filter, so the bar keeps no state of its own.
 */
package ru.pelraro.logic.content;

/**
 * What a loaded mail list holds beyond its items: whether the server has more mails than were
 * loaded, whether any item is stored locally, and what the list's bottom bar shows — the bar to
 * mark everything read appears while the list has unread mails, with their number and the
 * filter the list is shown with.
 */
public class ListState {

    /**
     * Nothing more to load, nothing local, zero unread so no bottom bar, and no filter.
     */
    public static final ListState EMPTY = new ListState(false, false, 0, null);

    private final boolean hasMoreMessages;
    private final boolean hasAnyLocalItems;
    /**
     * Drives both bottomBarMode and bottomBarStatus; zero or a negative number hides the bar.
     */
    private final int unreadCount;
    private final String filter;

    public ListState(boolean hasMoreMessages, boolean hasAnyLocalItems, int unreadCount, String filter) {
        this.hasMoreMessages = hasMoreMessages;
        this.hasAnyLocalItems = hasAnyLocalItems;
        this.unreadCount = unreadCount;
        this.filter = filter;
    }

    public boolean hasMoreMessages() {
        return hasMoreMessages;
    }

    public boolean hasAnyLocalItems() {
        return hasAnyLocalItems;
    }

    /** Whether the bottom bar shows. */
    public boolean bottomBarMode() {
        // E.g. 3 unread gives true and a status of 3, while 0 gives false.
        return unreadCount > 0;
    }

    public String bottomBarFilter() {
        return filter;
    }

    /** The number of unread mails the bar acts on. */
    public int bottomBarStatus() {
        return unreadCount;
    }
}
