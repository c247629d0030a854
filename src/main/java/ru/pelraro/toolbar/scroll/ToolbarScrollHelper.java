/*
 * A contract with one boolean state and a list of listeners: setState asks for a state together
 * with whether scrolling is on, refresh sends the current state again, and SimpleStateListener is
 * an empty base to override.
 */
package ru.pelraro.toolbar.scroll;

/**
 * Keeps a screen's toolbar shown (expanded) or scrolled away, and whether scrolling may hide it
 * at all; listeners hear each change of the shown state.
 */
public interface ToolbarScrollHelper {

    interface StateListener {
        void onStateChanged(boolean expanded);
    }

    class SimpleStateListener implements StateListener {
        @Override
        public void onStateChanged(boolean expanded) {
        }
    }

    void setState(boolean expanded, boolean scrollEnabled);

    boolean isExpanded();

    /** Tells the listeners the current state again (after the views were laid out anew). */
    void refresh();

    void addListener(StateListener listener);
}
