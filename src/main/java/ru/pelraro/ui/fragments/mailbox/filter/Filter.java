/*
 * Describes one way of narrowing a folder's mail list by three things: the text shown when nothing
 * passes, a type code for the list view, and an optional factory that builds the search.
 */
package ru.pelraro.ui.fragments.mailbox.filter;

import androidx.annotation.StringRes;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailboxSearch;

/**
 * A filter of a folder's mail list (all, unread, flagged, with attachments ...), by which a list
 * view is made for the filtered folder.
 */
public interface Filter {

    /** The text that the filtered list shows when no mail passes the filter; 0 for the default one. */
    @StringRes
    int getEmptyTextResId();

    /** The kind of the filter, which the filtered list view is made for. */
    int getFilterType();

    /** Makes the search of a folder's mails that pass the filter; null for the filter of all mails. */
    SearchFactory getSearchFactory();

    /**
     * Builds the search for one given folder. A filter that has no such factory is the one
     * FilterUtils treats as the default filter.
     */
    interface SearchFactory {
        MailboxSearch createSearch(MailBoxFolder folder);
    }
}
