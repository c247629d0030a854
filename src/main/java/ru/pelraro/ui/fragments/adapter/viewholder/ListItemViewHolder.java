package ru.pelraro.ui.fragments.adapter.viewholder;

import ru.pelraro.logic.content.ListItem;

/**
 * A list row's holder that shows one list item: V is the type of its views, T of its item.
 */
public interface ListItemViewHolder<V, T extends ListItem<?>> {

    /** The item the row shows now. */
    T getItem();

    /** The row's position in the adapter, RecyclerView.NO_POSITION when it is not bound. */
    int getItemPosition();
}
