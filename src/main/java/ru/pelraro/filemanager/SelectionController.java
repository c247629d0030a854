/*
 * Contract for an object that tracks selected items, switches selection mode, takes the toolbar
 * navigation click listener and exposes a refresh hook.
 */
package ru.pelraro.filemanager;

import android.view.View;

import java.util.List;

public interface SelectionController<T> {

    void setSelected(T selectedItem, boolean selected);

    List<T> getSelectedItems();

    void clearSelection();

    void setNavigationClickListener(View.OnClickListener listener);

    void refreshState();

    void setSelectionMode(boolean enabled);

    boolean isSelected(T item);
}
