/*
 * Controls the list of an ordinary mail folder. The container id is converted to a Long folder id
 * and sent as common item load parameters that carry the threaded flag. Header info is built for
 * single messages and for threads. The list view is made from the folder, the threaded flag and
 * the optional list options.
 */
package ru.pelraro.logic.folders.controllers

import android.content.Context
import java.io.Serializable
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.logic.content.ListItem
import ru.pelraro.logic.event.ListEventListener
import ru.pelraro.logic.folders.BaseMailsController
import ru.pelraro.logic.folders.items.LoadCommonItemsParams
import ru.pelraro.logic.folders.items.LoadParams
import ru.pelraro.logic.header.HeaderInfo
import ru.pelraro.logic.header.HeaderInfoBuilder
import ru.pelraro.ui.fragments.AdapterViewTypeProvider
import ru.pelraro.ui.fragments.FolderViewTypeProvider
import ru.pelraro.ui.fragments.mailbox.AccessEventsFragment
import ru.pelraro.ui.fragments.mailbox.MailsListDecoration
import ru.pelraro.ui.fragments.mailbox.MailsListEventListener
import ru.pelraro.ui.fragments.mailbox.listview.MailboxListFactory
import ru.pelraro.ui.fragments.mailbox.listview.MailboxListView
import ru.pelraro.ui.fragments.mailbox.plates.PlateFactory
import ru.pelraro.ui.fragments.mailbox.pulltonavigate.MailboxListOptions

class MailFolderController(
    private val delegateFactory: MailboxListFactory,
    private val folder: MailBoxFolder,
    private val isThreaded: Boolean,
    private val mode: MailboxListOptions?
) : FolderControllerBase<Serializable>() {

    /**
     * Uses the plain mail decoration, with no empty text tied to a filter or search.
     */
    override fun createDecoration(): MailsListDecoration = MailsListDecoration.initMailsDecoration()

    /**
     * The view type provider gets the fragment's presenter factory and the optional plate factory.
     */
    override fun createViewTypeProvider(
        context: Context,
        fragment: AccessEventsFragment<*>,
        plateFactory: PlateFactory?
    ): AdapterViewTypeProvider =
            FolderViewTypeProvider(context, fragment.presenterFactory, plateFactory)

    /**
     * Events for this list go to the base controller through a MailsListEventListener.
     */
    override fun createEventListener(controller: BaseMailsController<Serializable>): ListEventListener {
        return MailsListEventListener(controller)
    }

    override fun getMailClickEventName() = "CommonMailClick"

    /**
     * The container must be a Number, or the cast throws. For example, an Integer 12 becomes 12L,
     * and that becomes LoadCommonItemsParams(12, refresh, true, isThreaded).
     */
    override fun createLoadParams(serializable: Serializable, refresh: Boolean): LoadParams<*> {
        return (serializable as Number).toLong().createItemsParams(refresh)
    }

    /**
     * Checks for a message before a thread. A null holder or any other item type gives no header
     * info.
     */
    override fun getHeaderInfo(holder: ListItem<*>?): HeaderInfo? {
        return when (holder) {
            is MailMessage -> HeaderInfoBuilder.fromMessage(holder)
            is MailThreadRepresentation -> HeaderInfoBuilder.fromThread(holder)
            else -> null
        }
    }

    override fun createListView(): MailboxListView {
        // The options may be null, and they are passed through unchanged.
        return delegateFactory.createListView(folder, isThreaded, mode)
    }

    /**
     * A member extension, so it can read isThreaded from this controller while its receiver is the
     * folder id.
     */
    fun Long.createItemsParams(refresh: Boolean): LoadParams<*> {
        return LoadCommonItemsParams(this, refresh, true, isThreaded)
    }
}
