/*
 * Feeds a folder settings view from a FoldersCopyPresenter. Each snapshot it publishes is filtered
 * to non-system folders and shown, and every add, rename or delete just asks for a fresh load. Row
 * clicks are passed straight back to the view, which then asks for the rename or delete.
 */
package ru.pelraro.ui.account.folders.settings

import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.ui.folders.copy.FoldersCopyContract
import ru.pelraro.ui.folders.copy.FoldersCopyPresenter

/**
 * The folder settings: lists the account's own folders (the system ones can be neither renamed nor
 * deleted) and reloads them after a folder was created, renamed or deleted.
 */
class FoldersSettingsPresenter(
        private val view: FoldersSettingsView,
        private val folders: FoldersCopyPresenter
) {

    interface FoldersSettingsView {
        fun showFolders(folders: List<MailBoxFolder>)

        /** How far the rows are indented: 1 while a folder has a parent, else 0. */
        fun setIndentLevel(level: Int)

        fun onFolderRenameRequested(folder: MailBoxFolder)

        fun onFolderDeleteRequested(folder: MailBoxFolder)
    }

    fun onViewCreated() {
        // The snapshot observer is set up before registerObservers and refresh, so the load they
        // start already has a receiver.
        folders.results.observe { snapshot -> onFoldersLoaded(snapshot) }
        folders.registerObservers()
        folders.refresh()
    }

    private fun onFoldersLoaded(snapshot: FoldersCopyContract.FoldersSnapshot) {
        val editable = snapshot.folders.filter { !it.isSystem }
        // For example, Work and a child folder of it give level 1, while Work and Travel with no
        // parents give 0.
        view.setIndentLevel(if (editable.any { it.hasParent() }) 1 else 0)
        view.showFolders(editable)
    }

    fun onFolderAdded() = folders.refresh()

    fun onFolderRenamed() = folders.refresh()

    fun onFolderDeleted() = folders.refresh()

    /** A folder that the server no longer holds leaves the list. */
    fun onFolderResult(folder: MailBoxFolder) = folders.removeFolder(folder).also { folders.refresh() }

    fun onRenameFolderClick(folder: MailBoxFolder) = view.onFolderRenameRequested(folder)

    fun onDeleteFolderClick(folder: MailBoxFolder) = view.onFolderDeleteRequested(folder)
}
