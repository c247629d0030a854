/*
 * Two getters that give stacked screens the host's ToolbarScrollHelper and its
 * InnerScrollListener.
 */
package ru.pelraro.ui;

import ru.pelraro.view.toolbar.ToolbarScrollHelper;

/** The screen whose stacked content (the mail list and what opens over it) scrolls its toolbar. */
public interface SlideStackHost {

    ToolbarScrollHelper getToolbarScrollHelper();

    ToolbarScrollHelper.InnerScrollListener getInnerScrollListener();
}
