package ru.pelraro.ui.fragments.view.styles.toolbar;

import ru.pelraro.ui.fragments.view.toolbar.theme.ToolbarThemeProvider;

/**
 * Runs a screen's toolbar: it is prepared, bound to a state (the one the host's toolbar shows, so
 * the screen starts with the same look) and attached to the screen; the screen then reads the
 * current state from it to build its menu and navigation icon.
 */
public interface ToolbarManager extends ToolbarThemeProvider {

    void prepare();

    void bind(ToolbarState state);

    void attach();

    ToolbarState getToolbarState();
}
