/*
 * Immutable value holding an account's login, a folder id and an unread count.
 */
package ru.pelraro.ui.fragments.adapter;

/**
 * An account's row in the account list: its login, the folder shown for it and that folder's
 * unread count.
 */
public final class AccountListItem {

    private final String login;
    private final long folderId;
    private final int unreadCount;

    public AccountListItem(String login, long folderId, int unreadCount) {
        this.login = login;
        this.folderId = folderId;
        this.unreadCount = unreadCount;
    }

    public String getLogin() {
        return login;
    }

    public long getFolderId() {
        return folderId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String toString() {
        // Prints the login bare, e.g. "AccountListItem{user, folder=7, unread=3}". No equals or
        // hashCode is defined, so two items with equal fields are still distinct objects.
        return "AccountListItem{" + login + ", folder=" + folderId + ", unread=" + unreadCount + "}";
    }
}
