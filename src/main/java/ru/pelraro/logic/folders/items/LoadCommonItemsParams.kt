/*
 * Parameters for loading a folder-like container keyed by a Long. As a data class, instances with
 * the same container and flags are equal, which lets the interactor reuse its use case.
 */
package ru.pelraro.logic.folders.items

import ru.pelraro.logic.content.ContentAccessor
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.logic.usecase.LoadItemsUseCase

data class LoadCommonItemsParams(
        private val container: Long,
        val useAnimatedEmptyStates: Boolean,
        val isMetaThreadAllowed: Boolean,
        val isPulseOnEmptyStateEnabled: Boolean) : LoadParams<Long> {

    override fun getContainer(): Long = container

    override fun createUseCase(dataManager: MailContentService, useCaseAccessor: ContentAccessor): LoadItemsUseCase<Long> {
        // The argument order differs from the constructor: useAnimatedEmptyStates is passed last.
        return dataManager.createFolderUseCase(useCaseAccessor, container, isMetaThreadAllowed, isPulseOnEmptyStateEnabled,
                useAnimatedEmptyStates)
    }
}
