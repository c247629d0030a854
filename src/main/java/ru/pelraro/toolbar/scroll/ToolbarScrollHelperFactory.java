/*
 * Always returns a new DefaultToolbarScrollHelper that starts expanded and calls its listeners in
 * the order they were added. The helper lets a collapse through only when both the factory's flag
 * and setState's flag allow scrolling, and it notifies listeners only when the state actually
 * changes.
 */
package ru.pelraro.toolbar.scroll;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Makes the toolbar scroll helper of a screen's root and toolbar views. */
public final class ToolbarScrollHelperFactory {

    private ToolbarScrollHelperFactory() {
    }

    /** With scrolling switched off in the settings the toolbar always stays shown. */
    public static ToolbarScrollHelper create(View root, View toolbarHolder, boolean scrollEnabled) {
        return new DefaultToolbarScrollHelper(scrollEnabled);
    }

    private static class DefaultToolbarScrollHelper implements ToolbarScrollHelper {

        private final boolean scrollAllowed;
        private final List<StateListener> listeners = new ArrayList<>();
        private boolean expanded = true;

        DefaultToolbarScrollHelper(boolean scrollAllowed) {
            this.scrollAllowed = scrollAllowed;
        }

        @Override
        public void setState(boolean expanded, boolean scrollEnabled) {
            // Example: setState(false, true) collapses when scrollAllowed is true but stays
            // expanded when it is false; setState(true, x) always expands.
            boolean newExpanded = expanded || !(scrollAllowed && scrollEnabled);
            if (newExpanded != this.expanded) {
                this.expanded = newExpanded;
                refresh();
            }
        }

        @Override
        public boolean isExpanded() {
            return expanded;
        }

        @Override
        public void refresh() {
            // Iterating over a copy lets a listener add listeners during the callback without a
            // ConcurrentModificationException; the new ones first hear the next change.
            for (StateListener listener : new ArrayList<>(listeners)) {
                listener.onStateChanged(expanded);
            }
        }

        @Override
        public void addListener(StateListener listener) {
            // A new listener hears nothing until the next change or refresh.
            listeners.add(listener);
        }
    }
}
