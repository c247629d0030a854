/*
 * A host hands out the helper that moves the toolbar, the listener for its state, and the view it
 * scrolls with.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.view.View;

import ru.pelraro.toolbar.scroll.ToolbarScrollHelper;

/** A screen whose toolbar scrolls away with one of its views. */
public interface ToolbarScrollHost {

    ToolbarScrollHelper getToolbarScrollHelper();

    ToolbarScrollHelper.StateListener getToolbarStateListener();

    View getScrollableView();
}
