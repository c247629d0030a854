/*
 * A callback that receives the id of the folder to open.
 */
package ru.pelraro.ui.portal

/** Told when the user picked a folder to open (by its id). */
interface FolderOpener {
    fun onFolderChosen(folder: Long)
}
