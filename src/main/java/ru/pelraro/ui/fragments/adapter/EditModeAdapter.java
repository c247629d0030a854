/*
 * Only declares the nested SelectionMode, whose setEditMode takes the new mode and whether to
 * animate the change.
 */
package ru.pelraro.ui.fragments.adapter;

/**
 * A list adapter that takes part in the list's edit mode.
 */
public interface EditModeAdapter {

    /**
     * Switched into and out of edit mode together with the list.
     */
    interface SelectionMode {
        void setEditMode(boolean enable, boolean preferAnimated);
    }
}
