/*
 * Parameters for loading search results for a MailboxSearch. Data class equality covers the search
 * and both flags, and it decides whether the interactor keeps its running use case.
 */
package ru.pelraro.logic.folders.items

import ru.pelraro.data.entities.MailboxSearch
import ru.pelraro.logic.content.ContentAccessor
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.logic.usecase.LoadItemsUseCase

data class LoadSearchItemsParams(
        private val container: MailboxSearch,
        val useAnimatedEmptyStates: Boolean,
        val withLocalResult: Boolean) : LoadParams<MailboxSearch> {

    override fun getContainer(): MailboxSearch = container

    override fun createUseCase(dataManager: MailContentService, useCaseAccessor: ContentAccessor): LoadItemsUseCase<MailboxSearch> {
        // withLocalResult comes before useAnimatedEmptyStates here, the reverse of the constructor
        // order.
        return dataManager.createSearchUseCase(useCaseAccessor, container, withLocalResult, useAnimatedEmptyStates)
    }
}
