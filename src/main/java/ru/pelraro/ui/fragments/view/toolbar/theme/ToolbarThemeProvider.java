package ru.pelraro.ui.fragments.view.toolbar.theme;

/**
 * Gives the current {@link ToolbarTheme} of a screen's toolbar.
 */
public interface ToolbarThemeProvider {

    ToolbarTheme getTheme();
}
