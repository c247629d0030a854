/*
 * One layout variant of a mail row across a holder's life. inflate and createHolder build the row,
 * initHolder sets it up once, and bindSelectable or bindPlain is called for each item.
 * releaseHolder lets it go when the row is recycled.
 */
package ru.pelraro.ui.fragments.adapter.mailholders.viewtype;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ru.pelraro.logic.content.ListItem;
import ru.pelraro.ui.fragments.adapter.holders.ItemContent;
import ru.pelraro.ui.fragments.adapter.holders.MailItemHolder;

/**
 * One layout variant of a kind of mail row (plain, with avatar, with snippet, or both): it
 * inflates the row, makes and binds its holder and lets it go when the row is recycled.
 */
public interface ViewTypeHandle {

    /**
     * Builds the row's view from the layout of this variant.
     */
    View inflate(LayoutInflater inflater);

    /**
     * Makes the row's holder around the views found in the row; parent is the row's container,
     * which becomes the holder's item view.
     */
    RecyclerView.ViewHolder createHolder(ViewGroup parent, ItemContent.ItemViewHolder views);

    /** Sets up a new holder once (listeners that do not depend on the item). */
    void initHolder(MailItemHolder holder, ViewGroup parent);

    /** Binds an item the user may open and select. */
    void bindSelectable(View view, MailItemHolder holder, ListItem<?> item, int position);

    /** Binds an item that is shown only (it cannot be opened now). */
    void bindPlain(View view, MailItemHolder holder, ListItem<?> item, int position);

    /**
     * Drops what the last bind attached to the holder, so a recycled holder keeps no old item or
     * handlers.
     */
    void releaseHolder(MailItemHolder holder);
}
