package ru.pelraro.ui.fragments.view.styles.toolbar;

/**
 * Makes the toolbar managers of the screens an activity shows; the activity implements it.
 */
public interface ToolbarFactory {

    ToolbarManager create();
}
