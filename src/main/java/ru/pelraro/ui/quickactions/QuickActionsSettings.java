/*
 * A read-only list of the quick action kinds a row shows, in order.
 */
package ru.pelraro.ui.quickactions;

import java.util.Collections;
import java.util.List;

/**
 * The quick actions a mail row shows, in the user's order.
 */
public class QuickActionsSettings {

    /**
     * The kinds of actions a user can put on a mail row.
     */
    public enum Type {
        READ,
        FLAG,
        ARCHIVE,
        MOVE,
        REMOVE
    }

    private final List<Type> actions;

    public QuickActionsSettings(List<Type> actions) {
        // A read-only view, not a copy: later changes to the given list show through.
        this.actions = Collections.unmodifiableList(actions);
    }

    public List<Type> getActions() {
        return actions;
    }
}
