package ru.pelraro.ui.fragments.view.styles.toolbar;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.MenuRes;

/**
 * What a screen's toolbar shows at one moment: its navigation icon, its menu and the tint of its
 * icons.
 */
public interface ToolbarState {

    @DrawableRes
    int getNavigationIconRes();

    ToolbarMenu getToolbarMenu();

    /** The menu to show; {@code editMode} asks for the one shown while items are selected. */
    @MenuRes
    int getMenuRes(boolean editMode);

    /** The tint of the icons; {@code editMode} asks for the one used while items are selected. */
    @ColorInt
    int getIconTint(boolean editMode);
}
