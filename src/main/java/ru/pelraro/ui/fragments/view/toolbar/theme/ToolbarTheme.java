package ru.pelraro.ui.fragments.view.toolbar.theme;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.MenuRes;
import androidx.fragment.app.Fragment;

/**
 * The look of a mail screen's toolbar: its navigation icon, the tint of its icons, the logo it
 * shows for the list's folder and the menu of the screen's actions.
 */
public interface ToolbarTheme {

    @DrawableRes
    int getNavigationIcon();

    /** The tint of the toolbar icons; {@code dark} asks for the tint used on a dark toolbar. */
    @ColorInt
    int getIconTint(boolean dark);

    Drawable getLogo(Fragment fragment);

    /** The menu of the screen's actions; 0 where the screen makes its menu itself (a mail list). */
    @MenuRes
    default int getMenuRes() {
        return 0;
    }
}
