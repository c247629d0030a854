/*
 * Joins the folder screen contract with ScreenCallbacks and adds no members.
 */
package ru.pelraro.ui.base;

import ru.pelraro.ui.ScreenCallbacks;

public interface FolderScreen extends BaseFolderScreen, ScreenCallbacks {
}
