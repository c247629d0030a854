/*
 * Controls a virtual folder that is shown as a search over the folder's id. A search is built from
 * the id for the base class, and a new one is built for each numeric container id when loading.
 */
package ru.pelraro.logic.folders.controllers

import java.io.Serializable
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailboxSearch
import ru.pelraro.ui.fragments.mailbox.listview.MailboxListFactory
import ru.pelraro.ui.fragments.mailbox.listview.MailboxListView

class VirtualFolderController(
    private val folder: MailBoxFolder,
    private val delegateFactory: MailboxListFactory
) : MailboxSearchController<Serializable>(MailboxSearch.createSearchForVirtualFolder(folder.id.toLong())) {

    override fun createListView(): MailboxListView = delegateFactory.createFolderListView(folder)

    /**
     * A non-numeric container id throws on the cast. A numeric id gets a new search for that id,
     * while header info keeps using the search made from the folder at construction.
     */
    override fun resolveSearch(containerId: Serializable) = searchForId((containerId as Number).toLong())

    fun searchForId(containerId: Long): MailboxSearch {
        return MailboxSearch.createSearchForVirtualFolder(containerId)
    }
}
