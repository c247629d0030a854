/*
 * Shared base for controllers whose lists come from a MailboxSearch. The search given at
 * construction decides whether anything is loaded and is used to build header info. Subclasses
 * turn a container id into the search sent with the load parameters through resolveSearch.
 */
package ru.pelraro.logic.folders.controllers

import android.content.Context
import android.text.TextUtils
import java.io.Serializable
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailboxSearch
import ru.pelraro.logic.content.ListItem
import ru.pelraro.logic.event.ListEventListener
import ru.pelraro.logic.folders.BaseMailsController
import ru.pelraro.logic.folders.items.LoadParams
import ru.pelraro.logic.folders.items.LoadSearchItemsParams
import ru.pelraro.logic.header.HeaderInfo
import ru.pelraro.logic.header.HeaderInfoBuilder
import ru.pelraro.ui.fragments.AdapterViewTypeProvider
import ru.pelraro.ui.fragments.FolderViewTypeProvider
import ru.pelraro.ui.fragments.mailbox.AccessEventsFragment
import ru.pelraro.ui.fragments.mailbox.LoadItemsDelegate
import ru.pelraro.ui.fragments.mailbox.MailsListDecoration
import ru.pelraro.ui.fragments.mailbox.MailsListEventListener
import ru.pelraro.ui.fragments.mailbox.plates.PlateFactory

/**
 * The search passed in is kept for loading decisions and header info, even when resolveSearch
 * returns a different search for a container id.
 */
abstract class MailboxSearchController<Container : Serializable> (
    private val search: MailboxSearch
) : FolderControllerBase<Container>() {

    override fun createDecoration(): MailsListDecoration = MailsListDecoration.initVirtualMailsDecoration()

    override fun createViewTypeProvider(
        context: Context,
        fragment: AccessEventsFragment<*>,
        plateFactory: PlateFactory?
    ): AdapterViewTypeProvider =
            FolderViewTypeProvider(context, fragment.presenterFactory, plateFactory)

    override fun createEventListener(controller: BaseMailsController<Container>): ListEventListener {
        return MailsListEventListener(controller)
    }

    /**
     * TextUtils.isEmpty is true for both null and "". In that case the refresh indicator is hidden
     * and the delegate is never called. Otherwise the indicator is shown before the load starts.
     */
    override fun loadItems(loadItemsDelegate: LoadItemsDelegate, itemsParams: LoadParams<*>, controller: BaseMailsController<*>) {
        // Nothing is loaded for an empty query
        if (!TextUtils.isEmpty(search.searchText)) {
            controller.showRefresh(true)
            super.loadItems(loadItemsDelegate, itemsParams, controller)
        } else {
            controller.showRefresh(false)
        }
    }

    /**
     * Maps a container id to the search to run; createLoadParams calls it for every load.
     */
    abstract fun resolveSearch(containerId: Container): MailboxSearch

    /**
     * The third argument is always true for search loads.
     */
    override fun createLoadParams(containerId: Container, refresh: Boolean): LoadParams<*> {
        val params = resolveSearch(containerId)
        return LoadSearchItemsParams(params, refresh, true)
    }

    /**
     * Only messages get header info; it is marked as a search result of the stored search with the
     * flag false, while SearchController passes true.
     */
    override fun getHeaderInfo(holder: ListItem<*>?): HeaderInfo? {
        return if (holder is MailMessage) {
            HeaderInfoBuilder.asSearchResult(HeaderInfoBuilder.fromMessage(holder), search, false)
        } else {
            null
        }
    }

    override fun getMailClickEventName() = "MailClick"
}
