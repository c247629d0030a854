package ru.pelraro.ui.fragments.view.toolbar.theme;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

/**
 * The look of a mail list's toolbar: its navigation icon, the tint of its icons and the logo it
 * shows for the list's folder.
 */
public interface ToolbarTheme {

    @DrawableRes
    int getNavigationIcon();

    /** The tint of the toolbar icons; {@code dark} asks for the tint used on a dark toolbar. */
    @ColorInt
    int getIconTint(boolean dark);

    Drawable getLogo(Fragment fragment);
}
