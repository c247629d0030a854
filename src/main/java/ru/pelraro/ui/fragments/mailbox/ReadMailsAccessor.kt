/*
 * The read screen's list drives loading through these calls, starting with onInitialized and
 * ending with destroyAccessor, which takes the accessor to release.
 */
package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.logic.folders.items.LoadParams
import ru.pelraro.ui.fragments.InteractorAccessor

/**
 * Loads the mails that the read screen pages through, as its list asks.
 */
interface ReadMailsAccessor {
    fun onInitialized(params: LoadParams<*>)

    fun onRefreshRequired()

    fun onMoreItemsRequired()

    fun onFolderLoginCompleted()

    fun destroyAccessor(accessor: InteractorAccessor)
}
