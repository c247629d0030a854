package ru.pelraro.toolkit.toolbar;

/**
 * Moves a screen's toolbar as its content scrolls.
 */
public interface ToolbarScrollHelper {

    /** Tells whether the toolbar should be hidden at the content's current scroll position. */
    interface ScrollStateChecker {
        boolean isToolbarHidden();
    }
}
