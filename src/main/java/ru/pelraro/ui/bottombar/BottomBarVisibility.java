/*
 * Hides or shows a bottom bar.
 */
package ru.pelraro.ui.bottombar;

public interface BottomBarVisibility {

    void hide();

    void show();
}
