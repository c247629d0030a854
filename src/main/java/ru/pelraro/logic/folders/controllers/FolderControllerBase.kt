package ru.pelraro.logic.folders.controllers

import java.io.Serializable
import ru.pelraro.logic.folders.BaseMailsController
import ru.pelraro.logic.folders.items.LoadParams
import ru.pelraro.ui.fragments.mailbox.LoadItemsDelegate

/**
 * Default loading passes the params straight to the delegate; the controller argument is unused
 * here and left for subclasses.
 */
abstract class FolderControllerBase<ID : Serializable> : FolderController<ID> {
    override fun loadItems(loadItemsDelegate: LoadItemsDelegate, itemsParams: LoadParams<*>, controller: BaseMailsController<*>) {
        loadItemsDelegate.loadItems(itemsParams)
    }
}
