/*
 * Stores one flag for the message view's action bar, whether its overflow menu is open, and it is
 * set from outside through setMenuVisible.
 */
package ru.pelraro.ui.fragments.mailbox;

/**
 * Keeps the message view's action bar in step with its overflow menu.
 */
public class ActionBarController {

    /** The screen whose action bar is controlled. */
    public interface Host {
    }

    /**
     * Starts false, so the menu counts as closed until a setMenuVisible(true) call; each later
     * call simply overwrites it.
     */
    private boolean menuVisible;

    /** The overflow menu opened (true) or closed (false). */
    public void setMenuVisible(boolean visible) {
        menuVisible = visible;
    }
}
