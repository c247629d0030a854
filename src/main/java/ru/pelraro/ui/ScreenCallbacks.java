package ru.pelraro.ui;

/**
 * The callbacks a folder screen gives besides its folder contract ({@code FolderScreen} joins the
 * two); the code calls none of its own yet.
 */
public interface ScreenCallbacks {
}
