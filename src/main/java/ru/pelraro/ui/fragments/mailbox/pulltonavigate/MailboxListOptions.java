/*
 * Ties the pull-to-navigate item and callbacks to the lifetime of a list. attach() binds a
 * RecyclerView and a backdrop, and detach() ends that binding. The scroll adapter and the
 * list-state observable tell it whether there is room to pull and whether pulling applies.
 */
package ru.pelraro.ui.fragments.mailbox.pulltonavigate;

import androidx.recyclerview.widget.RecyclerView;

import ru.pelraro.ui.ExtraScrollAdapter;
import ru.pelraro.ui.fragments.mailbox.MailListStateObservable;
import ru.pelraro.uikit.sheet.backdrop.BackdropController;

/**
 * The options of a folder's mail list view (how pulling the list navigates), given when the list
 * view is made. They are the pull-to-navigate row's item and its callbacks, and are given the
 * extra scroll row that the list shows for pulling.
 */
public interface MailboxListOptions extends MailboxListItem, MailboxListCallbacks {

    /** The extra scroll row that the list has added after its content for pulling. */
    void addScrollAdapter(ExtraScrollAdapter adapter);

    /** Starts following the list and the backdrop whose pulling it watches. */
    void attach(RecyclerView recyclerView, BackdropController backdrop);

    /**
     * Counterpart of attach(); it ends what attach() started.
     */
    void detach();

    /** Follows the list's state: pulling works only on an empty list. */
    void observeMailListState(MailListStateObservable observable);
}
