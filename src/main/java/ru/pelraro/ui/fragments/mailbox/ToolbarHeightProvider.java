/*
 * The getter takes no arguments, so each call can recompute the height.
 */
package ru.pelraro.ui.fragments.mailbox;

/** Gives the height, in pixels, that the toolbar keeps at least. */
public interface ToolbarHeightProvider {

    int getToolbarMinHeight();
}
