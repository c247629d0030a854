/*
 * A holder for the row-views marker type only; its private constructor prevents instances.
 */
package ru.pelraro.ui.fragments.adapter.holders;

/**
 * The content part of a list row: the views a row's holder fills with its item.
 */
public final class ItemContent {

    private ItemContent() {
    }

    /**
     * The views of one row, found once when the row is created.
     */
    public interface ItemViewHolder {
    }
}
