/*
 * Controls the list of a typed search. The container id is itself the search. Header info for a
 * message is marked as a search result with the flag set to true.
 */
package ru.pelraro.logic.folders.controllers

import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailboxSearch
import ru.pelraro.logic.content.ListItem
import ru.pelraro.logic.header.HeaderInfo
import ru.pelraro.logic.header.HeaderInfoBuilder
import ru.pelraro.ui.fragments.mailbox.MailsListDecoration
import ru.pelraro.ui.fragments.mailbox.listview.MailboxListFactory
import ru.pelraro.ui.fragments.mailbox.listview.MailboxListView

class SearchController(
    private val container: MailboxSearch,
    private val delegateFactory: MailboxListFactory
) : MailboxSearchController<MailboxSearch>(container) {

    /**
     * Uses the search decoration in place of the virtual-folder decoration the base would give.
     */
    override fun createDecoration(): MailsListDecoration = MailsListDecoration.initSearchDecoration()

    override fun createListView(): MailboxListView {
        // The list view comes from createEmptyListView and takes no folder or filter.
        return delegateFactory.createEmptyListView()
    }

    /**
     * Same as the base method except for the true flag passed to asSearchResult.
     */
    override fun getHeaderInfo(holder: ListItem<*>?): HeaderInfo? {
        return if (holder is MailMessage) {
            HeaderInfoBuilder.asSearchResult(HeaderInfoBuilder.fromMessage(holder), container, true)
        } else {
            null
        }
    }

    /**
     * Returns the container id unchanged, so load parameters carry exactly that search.
     */
    override fun resolveSearch(containerId: MailboxSearch): MailboxSearch = containerId
}
