/*
 * Applies each state change by translation only, with no new layout: expanded puts the holder at
 * 0, and collapsed shifts it up by its height at that moment, e.g. 56 px gives -56. A null holder
 * is ignored.
 */
package ru.pelraro.toolbar.scroll;

import android.view.View;

/** Moves the toolbar's holder in when the toolbar is expanded and out above the screen when not. */
public class ToolbarLayoutListener implements ToolbarScrollHelper.StateListener {

    private final View toolbarHolder;

    public ToolbarLayoutListener(View toolbarHolder) {
        this.toolbarHolder = toolbarHolder;
    }

    @Override
    public void onStateChanged(boolean expanded) {
        if (toolbarHolder != null) {
            toolbarHolder.setTranslationY(expanded ? 0 : -toolbarHolder.getHeight());
        }
    }
}
