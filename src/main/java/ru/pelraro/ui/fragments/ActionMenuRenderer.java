/*
 * Inflates a menu resource through ToolbarMenu and shows each newly added item only if the
 * ActionMenu has an action for its id.
 */
package ru.pelraro.ui.fragments;

import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.MenuRes;

import ru.pelraro.ui.fragments.mailbox.ActionMenu;
import ru.pelraro.ui.fragments.view.styles.toolbar.ToolbarMenu;

/**
 * Puts a screen's toolbar menu into the options menu: the menu resource is inflated by the
 * toolbar, and of its items only those the action menu can run stay visible.
 */
public class ActionMenuRenderer {

    private final ToolbarMenu toolbarMenu;

    public ActionMenuRenderer(ToolbarMenu toolbarMenu) {
        this.toolbarMenu = toolbarMenu;
    }

    public void render(ActionMenu actionMenu, Menu menu, @MenuRes int menuRes) {
        // The size before inflating marks where the new items begin: with 3 items already there
        // and 2 inflated, the loop visits indices 3 and 4.
        int firstNew = menu.size();
        toolbarMenu.inflate(menuRes, menu);
        for (int i = firstNew; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(actionMenu.hasAction(item.getItemId()));
        }
    }
}
