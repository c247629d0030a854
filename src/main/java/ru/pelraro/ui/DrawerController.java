/*
 * Drawer control for the screen; unless overridden, hideNewActionsDrawer ignores withAnimation and
 * simply calls closeDrawer.
 */
package ru.pelraro.ui;

/** Opens and closes the screen's navigation drawer. */
public interface DrawerController {

    void openDrawer(boolean withAnimation);

    void closeDrawer();

    /** Hides the new-actions drawer, which is one of the screen's drawers. */
    default void hideNewActionsDrawer(boolean withAnimation) {
        closeDrawer();
    }
}
