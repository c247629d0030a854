/*
 * Only loadItems has to be implemented. refresh, loading more from an offset and destroy default
 * to doing nothing, so an implementor that only loads needs just the one method.
 */
package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.flavor.FlavorHostResolver
import ru.pelraro.logic.folders.items.LoadParams

/**
 * Loads a list's items by the params given and hands their states on. A delegate that only loads
 * (a function) has nothing to refresh, page or let go of.
 */
interface LoadItemsDelegate {
    fun loadItems(params: LoadParams<*>)

    fun refresh() {}

    fun loadMore(offset: Int) {}

    fun destroy(accessor: FlavorHostResolver) {}
}
