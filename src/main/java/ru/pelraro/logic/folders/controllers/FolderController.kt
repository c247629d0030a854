/*
 * Strategy that one kind of container supplies to a shared list controller: each create method
 * builds one piece. loadItems receives the delegate, the params and the controller, so a kind may
 * load through the delegate or in its own way.
 */
package ru.pelraro.logic.folders.controllers

import android.content.Context
import java.io.Serializable
import ru.pelraro.logic.content.ListItem
import ru.pelraro.logic.event.ListEventListener
import ru.pelraro.logic.folders.BaseMailsController
import ru.pelraro.logic.folders.items.LoadParams
import ru.pelraro.logic.header.HeaderInfo
import ru.pelraro.ui.fragments.AdapterViewTypeProvider
import ru.pelraro.ui.fragments.mailbox.AccessEventsFragment
import ru.pelraro.ui.fragments.mailbox.LoadItemsDelegate
import ru.pelraro.ui.fragments.mailbox.MailsListDecoration
import ru.pelraro.ui.fragments.mailbox.listview.MailboxListView
import ru.pelraro.ui.fragments.mailbox.plates.PlateFactory

/**
 * What a list controller takes from the kind of its container (a folder, a virtual folder, a
 * search): the list's decoration and view, the rows' view types, the load params and the way they
 * are loaded, the items' headers and the click event's name.
 */
interface FolderController<ID : Serializable> {

    fun createDecoration(): MailsListDecoration

    fun createListView(): MailboxListView

    fun createViewTypeProvider(context: Context, fragment: AccessEventsFragment<*>, plateFactory: PlateFactory?): AdapterViewTypeProvider

    /**
     * The controller given is typed by the same container id as this interface.
     */
    fun createEventListener(controller: BaseMailsController<ID>): ListEventListener

    fun getMailClickEventName(): String

    fun createLoadParams(containerId: ID, refresh: Boolean): LoadParams<*>

    /**
     * The holder may be null; a null result means there is no header to open.
     */
    fun getHeaderInfo(holder: ListItem<*>?): HeaderInfo?

    fun loadItems(loadItemsDelegate: LoadItemsDelegate, itemsParams: LoadParams<*>, controller: BaseMailsController<*>)
}
