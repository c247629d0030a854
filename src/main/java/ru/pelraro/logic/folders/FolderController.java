/*
 * Contract a caller drives with start to load, refresh to reload, setTopOffset as the toolbar
 * moves, and destroy last. It reads the adapters to put them on the list and the folder key to
 * file the list's state. BaseMailsController is the shared implementation, and its
 * getCompositeAdapter falls back to a wrapper around the mail items' adapter.
 */
package ru.pelraro.logic.folders;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;

import ru.pelraro.logic.content.MailItem;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadsAdapter;
import ru.pelraro.ui.fragments.mailbox.EditModeController;

/**
 * Runs the mail list of one container (a folder, a thread, a search) for a mail list screen: it
 * owns the list's adapters, loads the items into them and performs the edit mode's actions.
 *
 * @param <ID> the type of the container's id
 */
public interface FolderController<ID extends Serializable> {

    /** The adapter of the container's mail items. */
    BaseMailMessagesAdapter<?> getAdapter();

    /** The adapter of the meta threads shown above the mail items. */
    MetaThreadsAdapter getMetaThreadsAdapter();

    /** The adapter set on the list, which shows the mail items' adapter with the other rows. */
    CompositeAdapter getCompositeAdapter();

    /**
     * Runs the edit mode's actions on the list; BaseMailsController also uses it for the meta
     * threads' delete and mark actions.
     */
    EditModeController getEditModeController();

    /** The header of the mail item, to open it in the mail view. */
    HeaderInfo createHeaderInfo(MailItem<?> item);

    /** Starts loading the container's items into the adapters. */
    void start();

    /** Called before this controller is destroyed and replaced by a new one. */
    void onRecreate();

    /** Loads the container's items again from the start. */
    void refresh();

    /** The height the list's first row is kept below (the toolbar over the list). */
    void setTopOffset(int offset);

    Context getContext();

    /** The key of the list's container (its kind and id), under which state of the list is kept. */
    String getFolderKey();

    /** Stops loading and releases the adapters; the controller is not used afterwards. */
    void destroy();

    /**
     * The adapter set on the list: it wraps the mail items' adapter and adds rows of its own
     * (banners, headers).
     */
    interface CompositeAdapter {
        /**
         * Gives back the mail items' adapter from inside the list adapter; BaseMailsController's
         * fallback returns its mail items' adapter directly.
         */
        RecyclerView.Adapter<?> getWrappedAdapter();
    }

    /** Told when the number of the list's items changes, or the list is refreshed. */
    interface ItemsListener extends ru.pelraro.ui.fragments.mailbox.ItemsListener {
    }
}
