package ru.pelraro.ui.fragments.view.styles.toolbar;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.MenuRes;

/**
 * A toolbar's state as given: its navigation icon, its menu (and the one shown while items are
 * selected) and the tint of its icons in either mode.
 */
public class ToolbarStateImpl implements ToolbarState {

    private final int navigationIconRes;
    private final ToolbarMenu toolbarMenu;
    private final int menuRes;
    private final int editMenuRes;
    private final int iconTint;
    private final int editIconTint;

    public ToolbarStateImpl(@DrawableRes int navigationIconRes, ToolbarMenu toolbarMenu, @MenuRes int menuRes,
                            @MenuRes int editMenuRes, @ColorInt int iconTint, @ColorInt int editIconTint) {
        this.navigationIconRes = navigationIconRes;
        this.toolbarMenu = toolbarMenu;
        this.menuRes = menuRes;
        this.editMenuRes = editMenuRes;
        this.iconTint = iconTint;
        this.editIconTint = editIconTint;
    }

    @Override
    public int getNavigationIconRes() {
        return navigationIconRes;
    }

    @Override
    public ToolbarMenu getToolbarMenu() {
        return toolbarMenu;
    }

    @Override
    public int getMenuRes(boolean editMode) {
        return editMode ? editMenuRes : menuRes;
    }

    @Override
    public int getIconTint(boolean editMode) {
        return editMode ? editIconTint : iconTint;
    }
}
