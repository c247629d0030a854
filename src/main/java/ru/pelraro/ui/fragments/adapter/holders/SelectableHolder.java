/*
 * A row holder whose public fields are written directly by the code that binds it. views is fixed
 * at construction; item and inSelectionMode change on each bind.
 */
package ru.pelraro.ui.fragments.adapter.holders;

import android.view.View;

import ru.pelraro.logic.content.ListItem;
import ru.pelraro.ui.fragments.adapter.viewholder.ListItemViewHolder;

/**
 * A mail list row that can be selected: it holds its views (V), the item it shows now (T) and
 * whether the list was in selection mode when the row was last tapped.
 */
public class SelectableHolder<V extends ItemContent.ItemViewHolder, T extends ListItem<?>> extends MailItemHolder
        implements ListItemViewHolder<V, T> {

    public final V views;
    public T item;
    public boolean inSelectionMode;

    public SelectableHolder(View itemView, V views) {
        super(itemView);
        this.views = views;
    }

    @Override
    public T getItem() {
        return item;
    }

    @Override
    public int getItemPosition() {
        // RecyclerView returns NO_POSITION (-1) when the holder has no current adapter position,
        // e.g. while it is being removed.
        return getAdapterPosition();
    }
}
