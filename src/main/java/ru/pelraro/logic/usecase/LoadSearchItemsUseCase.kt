/*
 * Adapts LoadItemsUseCase for search results by resetting its load limit before every load.
 */
package ru.pelraro.logic.usecase

import ru.pelraro.data.dao.ObservableContent
import ru.pelraro.data.entities.MailboxSearch
import ru.pelraro.logic.content.ContentAccessor
import ru.pelraro.logic.content.ListItem
import ru.pelraro.model.repository.MailEntityRepository

/**
 * The list of a search that shows its local results: each new load of the search starts again
 * from its first page of results.
 */
class LoadSearchItemsUseCase(
        accessor: ContentAccessor,
        observableContent: ObservableContent,
        pageSize: Int,
        search: MailboxSearch,
        allowCache: Boolean,
        mailEntityRepository: MailEntityRepository<MailboxSearch, List<ListItem<*>>>,
        isSearch: Boolean
) : LoadItemsUseCase<MailboxSearch>(accessor, observableContent, pageSize, search, allowCache,
        mailEntityRepository, false, isSearch) {

    override fun loadItems() {
        // Called before delegating, so every load, reloads included, begins from a reset limit
        // rather than from the pages shown so far.
        resetLoadLimit(0)
        super.loadItems()
    }
}
