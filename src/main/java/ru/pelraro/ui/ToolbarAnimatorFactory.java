/*
 * A single getter that returns a ToolbarScrollHelper, the same helper type that SlideStackHost
 * hands out.
 */
package ru.pelraro.ui;

import ru.pelraro.view.toolbar.ToolbarScrollHelper;

/**
 * A screen whose toolbar slides with its content; null when its toolbar stays in place.
 */
public interface ToolbarAnimatorFactory {

    ToolbarScrollHelper getToolbarAnimator();
}
