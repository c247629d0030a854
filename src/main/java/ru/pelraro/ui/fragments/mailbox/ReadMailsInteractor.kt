/*
 * loadMore takes the offset from which the next page starts, and destroy releases the loading
 * through the accessor it is handed.
 */
package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.logic.folders.items.LoadParams
import ru.pelraro.ui.fragments.InteractorAccessor

/**
 * Loads the items of [LoadParams] for the read screen: first, again, and more after an offset.
 */
interface ReadMailsInteractor {
    fun initialize(params: LoadParams<*>)

    fun refresh()

    fun loadMore(offset: Int)

    fun destroy(accessor: InteractorAccessor)
}
