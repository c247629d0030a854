/*
 * Defines what a folder-copy presenter offers: a stream of folder snapshots, folder removal and
 * reload. Each snapshot holds a new MailBoxFolder built from each input folder, in its own list.
 */
package ru.pelraro.ui.folders.copy

import ru.pelraro.arch.observable.Observable
import ru.pelraro.data.entities.MailBoxFolder

interface FoldersCopyContract {
    val results: Observable<FoldersSnapshot>

    fun removeFolder(folder: MailBoxFolder)
    fun refresh()

    class FoldersSnapshot(foldersToCopy: List<MailBoxFolder>) {
        val folders: MutableList<MailBoxFolder> = ArrayList<MailBoxFolder>(foldersToCopy.size).apply {
            foldersToCopy.forEach { add(MailBoxFolder(it)) }
        }
    }
}
