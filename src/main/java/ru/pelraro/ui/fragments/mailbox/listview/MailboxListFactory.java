/*
 * Declares a factory that builds MailboxListView instances for each list state: filtered, folder,
 * loading, empty and thread lists, plus a general list driven by a selected folder, an
 * expandable-list flag and list options. attachToActivity ties the factory to an Activity.
 */
package ru.pelraro.ui.fragments.mailbox.listview;

import android.app.Activity;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.ui.fragments.mailbox.filter.Filter;
import ru.pelraro.ui.fragments.mailbox.pulltonavigate.MailboxListOptions;

public interface MailboxListFactory {
    MailboxListView createFilteredListView(MailBoxFolder mailBoxFolder, Filter filter, int firstValue, int secondValue);

    MailboxListView createFolderListView(MailBoxFolder mailBoxFolder);

    MailboxListView createLoadingListView();

    MailboxListView createListView(MailBoxFolder selectedFolder, boolean expandableMailListEnabled, MailboxListOptions listOptions);

    MailboxListView createEmptyListView();

    /** The list view of a thread's messages. */
    MailboxListView createThreadListView();

    void attachToActivity(Activity activity);
}
