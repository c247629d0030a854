package ru.pelraro.ui.fragments.view.styles.toolbar;

/**
 * Gives an activity's own toolbar, whose state a screen takes over when it binds its toolbar
 * manager.
 */
public interface ToolbarSource {

    Source getSource();

    /** A toolbar that tells the state it shows. */
    interface Source {
        ToolbarState getState();
    }
}
