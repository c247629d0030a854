package ru.pelraro.ui.fragments.view.styles.toolbar;

import android.view.Menu;

import androidx.annotation.MenuRes;

/**
 * Puts a menu resource into a toolbar's menu, styled as the toolbar shows its items.
 */
public interface ToolbarMenu {

    void inflate(@MenuRes int menuRes, Menu menu);
}
