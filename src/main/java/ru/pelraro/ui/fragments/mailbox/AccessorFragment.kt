/*
 * The accessor calls onMailsLoaded with the loaded items. The annotation lets Java implementers
 * see a plain List<ListItem<?>> with no wildcard.
 */
package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.logic.content.ListItem
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter

/**
 * A screen whose list of mails (of a container of type [T]: a thread, a search) an accessor
 * loads into its adapter.
 */
interface AccessorFragment<T> {
    fun getAdapter(): BaseMailMessagesAdapter<*>

    /** The accessor loaded the container's mails. */
    fun onMailsLoaded(items: List<@JvmSuppressWildcards ListItem<*>>)
}
