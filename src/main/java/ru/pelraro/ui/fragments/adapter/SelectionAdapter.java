/*
 * Marker interface whose nested counter reports how many rows are currently selected.
 */
package ru.pelraro.ui.fragments.adapter;

/**
 * An adapter whose rows can be selected.
 */
public interface SelectionAdapter {

    /**
     * Tells how many rows are selected now.
     */
    interface SelectionCounter {
        int getSelectedCount();
    }
}
