/*
 * The callback passed to MailEntityRepository.load; it receives one page that has already been
 * read, with the list state alongside.
 */
package ru.pelraro.model.repository

import ru.pelraro.logic.content.ListItem
import ru.pelraro.logic.content.ListState

/**
 * Hears a page of a mail list loaded from the local cache: the page's offset, its items and the
 * list's state.
 */
interface CacheLoadListener {

    fun onLoaded(offset: Long, items: List<ListItem<*>>, listState: ListState)
}
