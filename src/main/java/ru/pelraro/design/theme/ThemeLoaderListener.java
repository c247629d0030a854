/*
 * Callback whose two methods ThemeLoader calls in order, the toolbar first.
 */
package ru.pelraro.design.theme;

/**
 * A screen that redraws its bars when the theme it shows has been loaded or has changed.
 */
public interface ThemeLoaderListener {

    void restoreToolbar();

    void updateBottomToolbar();
}
