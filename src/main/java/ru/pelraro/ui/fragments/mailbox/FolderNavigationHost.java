/*
 * One callback, given the chosen folder's id as a long.
 */
package ru.pelraro.ui.fragments.mailbox;

/**
 * The screen that hosts the folders drawer (FoldersDrawerFragment): the drawer reports the folder
 * the user picked, and the host opens it.
 */
public interface FolderNavigationHost {

    void onFolderChosen(long folder);
}
