/*
 * Parameters for loading the messages of one thread, keyed by a String. Equal instances let the
 * interactor keep its current use case, and createUseCase builds the thread messages use case.
 */
package ru.pelraro.logic.folders.items

import ru.pelraro.logic.content.ContentAccessor
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.logic.usecase.LoadItemsUseCase

data class LoadThreadMessagesParams(private val container: String,
                                    val useAnimatedEmptyStates: Boolean) : LoadParams<String> {
    override fun getContainer(): String = container

    override fun createUseCase(dataManager: MailContentService, useCaseAccessor: ContentAccessor): LoadItemsUseCase<String> {
        return dataManager.createThreadMessagesUseCase(useCaseAccessor, container, useAnimatedEmptyStates)
    }
}
