/*
 * Controls a mailbox list narrowed by a filter: the decoration and the list view both take the
 * filter's empty text, and every load searches the container given at construction.
 */
package ru.pelraro.logic.folders.controllers

import java.io.Serializable
import ru.pelraro.data.entities.MailboxSearch
import ru.pelraro.ui.fragments.mailbox.MailsListDecoration
import ru.pelraro.ui.fragments.mailbox.filter.Filter
import ru.pelraro.ui.fragments.mailbox.listview.MailboxListFactory
import ru.pelraro.ui.fragments.mailbox.listview.MailboxListView

class FilterController(
    private val filter: Filter,
    private val container: MailboxSearch,
    private val delegateFactory: MailboxListFactory
) : MailboxSearchController<Serializable>(container) {

    /**
     * The empty-list text comes from the filter, so each filter can show its own message.
     */
    override fun createDecoration(): MailsListDecoration =
            MailsListDecoration.initVirtualMailsDecoration(filter.emptyTextResId)

    override fun createListView(): MailboxListView {
        return delegateFactory.createFilteredListView(container.mailBoxFolder, filter, filter.emptyTextResId, filter.filterType)
    }

    override fun resolveSearch(containerId: Serializable): MailboxSearch {
        // The cast to Number throws ClassCastException for a non-numeric id. The converted value
        // is not used by searchFor.
        return searchFor((containerId as Number).toLong())
    }

    // The filter always searches within its own container
    fun searchFor(containerId: Long): MailboxSearch {
        return container
    }
}
