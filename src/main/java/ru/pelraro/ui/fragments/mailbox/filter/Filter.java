package ru.pelraro.ui.fragments.mailbox.filter;

/**
 * A filter of a folder's mail list (all, unread, flagged, with attachments ...), by which a list
 * view is made for the filtered folder.
 */
public interface Filter {
}
