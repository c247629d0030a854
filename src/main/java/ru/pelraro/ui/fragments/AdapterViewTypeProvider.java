/*
 * Declares three factory methods, one per row kind, that a mail list adapter calls with its
 * selection host and handlers; each returns the ViewTypeFactory that builds and binds rows of that
 * kind.
 */
package ru.pelraro.ui.fragments;

import android.view.View;

import ru.pelraro.logic.content.ListItem;
import ru.pelraro.ui.fragments.adapter.SelectionCallback;
import ru.pelraro.ui.fragments.adapter.holders.SelectableHolder;
import ru.pelraro.ui.fragments.adapter.mailholders.viewtype.factory.ViewTypeFactory;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadActions;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadCallbacks;
import ru.pelraro.ui.fragments.adapter.selection.ItemSelectionHost;
import ru.pelraro.ui.fragments.adapter.selection.holder.ItemViewHolder;

/**
 * Gives a mail list adapter the row factories of its item kinds: the screen (folder, search,
 * ...) decides how its rows look. The clicks of message and thread rows go to the listeners and
 * callbacks given here.
 */
public interface AdapterViewTypeProvider {

    /**
     * Factory for plain message rows; the avatar listener, the long-click listener and both
     * selection callbacks are handed to it as given.
     */
    ViewTypeFactory createMessageFactory(ItemSelectionHost selectionHost,
                                         View.OnClickListener avatarClickListener,
                                         View.OnLongClickListener longClickListener,
                                         SelectionCallback<SelectableHolder<ItemViewHolder, ListItem<?>>> clickCallback,
                                         SelectionCallback<SelectableHolder<ItemViewHolder, ListItem<?>>> longClickCallback);

    /**
     * Takes the same parameters as the message factory, so an implementation may return the same
     * kind of factory for threads.
     */
    ViewTypeFactory createThreadFactory(ItemSelectionHost selectionHost,
                                        View.OnClickListener avatarClickListener,
                                        View.OnLongClickListener longClickListener,
                                        SelectionCallback<SelectableHolder<ItemViewHolder, ListItem<?>>> clickCallback,
                                        SelectionCallback<SelectableHolder<ItemViewHolder, ListItem<?>>> longClickCallback);

    /**
     * Meta thread rows get no avatar or view listeners; their taps go through MetaThreadCallbacks,
     * and the implementation decides whether to use MetaThreadActions.
     */
    ViewTypeFactory createMetaThreadFactory(ItemSelectionHost selectionHost,
                                            MetaThreadCallbacks callbacks,
                                            MetaThreadActions actions);
}
