package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.logic.folders.items.LoadParams

/** Loads a list's items by the params given and hands their states on. */
interface LoadItemsDelegate {
    fun loadItems(params: LoadParams<*>)
}
