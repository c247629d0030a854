/*
 * Declares four view type handles, one for each mix of avatar and snippet, and one method that
 * builds the views holder for a row that has been inflated under a parent.
 */
package ru.pelraro.ui.fragments.adapter.mailholders.viewtype.factory;

import android.view.ViewGroup;

import ru.pelraro.ui.fragments.adapter.mailholders.viewtype.ViewTypeHandle;
import ru.pelraro.ui.fragments.adapter.selection.holder.ItemViewHolder;

/**
 * Makes the rows of one kind of list item (message, thread or meta thread) in each of the four
 * layout variants the appearance settings choose from.
 */
public interface ViewTypeFactory {

    ViewTypeHandle plainType();

    ViewTypeHandle avatarType();

    ViewTypeHandle snippetType();

    ViewTypeHandle avatarSnippetType();

    /** Finds the views of a row created in the parent. */
    ItemViewHolder createHolder(ViewGroup parent);
}
