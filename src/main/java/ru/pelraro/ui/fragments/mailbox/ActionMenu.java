/*
 * Maps menu item ids to actions and runs the one that matches a selected item, reporting whether
 * any matched.
 */
package ru.pelraro.ui.fragments.mailbox;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The actions of a screen's toolbar menu, by menu item id: selecting an item runs its action.
 */
public class ActionMenu {

    private final Map<Integer, Runnable> actions;

    public ActionMenu(Map<Integer, Runnable> actions) {
        // Copying the map means later changes to the caller's map never reach this menu; the copy
        // keeps the source's iteration order, and a null map throws NullPointerException.
        this.actions = new LinkedHashMap<>(actions);
    }

    public boolean hasAction(int itemId) {
        return actions.containsKey(itemId);
    }

    /** Runs the item's action; false when the item is not one of this menu's. */
    public boolean onItemSelected(int itemId) {
        Runnable action = actions.get(itemId);
        // An id with no entry, or one mapped to null, runs nothing and returns false, although
        // hasAction still reports true for the latter.
        if (action == null) {
            return false;
        }
        action.run();
        return true;
    }
}
