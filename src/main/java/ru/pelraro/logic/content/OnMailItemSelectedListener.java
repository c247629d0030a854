/*
 * Only onSelectionChanged must be implemented, and the other callbacks default to doing nothing.
 * The exception is onSelectedCountChanged, which forwards to onSelectionChanged so single-item
 * changes reach listeners that never override it.
 */
package ru.pelraro.logic.content;

/**
 * Told when the selection in a mail list changes: how many items were selected before and now, and
 * what caused it.
 */
public interface OnMailItemSelectedListener {

    /**
     * Counts are numbers of selected items, e.g. 2 to 3 after a tap adds one; animate says whether
     * the change may be shown animated.
     */
    void onSelectionChanged(int oldCount, int newCount, SelectionChangedReason reason, boolean animate);

    /**
     * Called when the list enters or leaves selection mode; listeners that do not care keep the
     * default.
     */
    default void onSelectionModeChanged(boolean selectionMode) {
    }

    /** Called when the whole selection is dropped; listeners that do not care keep the default. */
    default void onSelectionCleared() {
    }

    /**
     * Called when the user changed the selection of one item (a tap, a long tap, an avatar tap):
     * a change of the selection like any other unless the listener tells it apart.
     */
    default void onSelectedCountChanged(int oldCount, int newCount, SelectionChangedReason reason, boolean animate) {
        onSelectionChanged(oldCount, newCount, reason, animate);
    }

    /**
     * Called when what the selection controls offer changed (whether "select all" is on); listeners
     * without such controls keep the default.
     */
    default void refreshSelectionControls(boolean animate) {
    }

    /**
     * SELECT_UNSELECT_ALL covers both directions of the select-all control.
     */
    enum SelectionChangedReason {
        UNKNOWN,
        ITEM_CLICK,
        LONG_ITEM_CLICK,
        AVATAR_CLICK,
        SELECT_UNSELECT_ALL
    }
}
