/*
 * Builds row factories for a folder's mail list. Messages and threads get a
 * MailItemViewTypeFactory wired to the adapter's own listeners and callbacks. Meta threads get the
 * same factory type with no avatar or long-click listeners, and with selection callbacks that
 * forward MetaThread items to MetaThreadCallbacks.
 */
package ru.pelraro.ui.fragments;

import android.content.Context;
import android.view.View;

import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.presentation.PresenterFactory;
import ru.pelraro.ui.fragments.adapter.SelectionCallback;
import ru.pelraro.ui.fragments.adapter.holders.SelectableHolder;
import ru.pelraro.ui.fragments.adapter.mailholders.viewtype.factory.MailItemViewTypeFactory;
import ru.pelraro.ui.fragments.adapter.mailholders.viewtype.factory.ViewTypeFactory;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadActions;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadCallbacks;
import ru.pelraro.ui.fragments.adapter.selection.ItemSelectionHost;
import ru.pelraro.ui.fragments.adapter.selection.holder.ItemViewHolder;
import ru.pelraro.ui.fragments.mailbox.plates.PlateFactory;

/**
 * The rows of a folder's mail list: messages and threads as mail rows; meta threads as mail rows
 * that open their folder on a tap (through the meta thread callbacks). The folder list shows no
 * plates, so the screen's presenter and plate factories are not needed for its rows.
 */
public class FolderViewTypeProvider implements AdapterViewTypeProvider {

    /**
     * Keeps none of its arguments, so null presenter or plate factories, as AdapterFacade passes,
     * change nothing.
     */
    public FolderViewTypeProvider(Context context, PresenterFactory presenterFactory, PlateFactory plateFactory) {
    }

    @Override
    public ViewTypeFactory createMessageFactory(ItemSelectionHost selectionHost, View.OnClickListener avatarClickListener,
                                                View.OnLongClickListener longClickListener,
                                                SelectionCallback<SelectableHolder<ItemViewHolder, ListItem<?>>> clickCallback,
                                                SelectionCallback<SelectableHolder<ItemViewHolder, ListItem<?>>> longClickCallback) {
        // Each call makes a new factory; the adapter's handlers go through unchanged.
        return new MailItemViewTypeFactory(selectionHost, avatarClickListener, longClickListener, clickCallback, longClickCallback);
    }

    @Override
    public ViewTypeFactory createThreadFactory(ItemSelectionHost selectionHost, View.OnClickListener avatarClickListener,
                                               View.OnLongClickListener longClickListener,
                                               SelectionCallback<SelectableHolder<ItemViewHolder, ListItem<?>>> clickCallback,
                                               SelectionCallback<SelectableHolder<ItemViewHolder, ListItem<?>>> longClickCallback) {
        // Threads are built exactly like messages, so thread and message rows share one row
        // factory type and the same handlers.
        return new MailItemViewTypeFactory(selectionHost, avatarClickListener, longClickListener, clickCallback, longClickCallback);
    }

    @Override
    public ViewTypeFactory createMetaThreadFactory(ItemSelectionHost selectionHost, MetaThreadCallbacks callbacks,
                                                   MetaThreadActions actions) {
        // Passes null for the avatar and long-click listeners, and in place of the adapter's
        // selection callbacks it passes two lambdas that report to MetaThreadCallbacks.
        return new MailItemViewTypeFactory(selectionHost, null, null,
                holder -> {
                    // Does nothing when no callbacks were given or the holder's item is not a
                    // MetaThread (a null item fails instanceof too), so other items are never
                    // cast.
                    if (callbacks != null && holder.item instanceof MetaThread) {
                        callbacks.onThreadClick((MetaThread) holder.item);
                    }
                },
                holder -> {
                    // Same guards as for the click; a long press reports onThreadLongClick,
                    // because the adapter's own long-click callback is not wired to these rows.
                    if (callbacks != null && holder.item instanceof MetaThread) {
                        callbacks.onThreadLongClick((MetaThread) holder.item);
                    }
                });
    }
}
