/*
 * Shows one container's mails, with its behaviour supplied by a FolderController: decoration, list
 * view, load parameters, item loading, header info, click event name, event listener and view
 * types come from config. Construction builds a CommonMailListAdapter, wraps it with a
 * BannersAdapter for the folder, and hands both to the base class. It then installs the event
 * listener config creates for this list. On release, the base class is released before the banners
 * are cleared.
 */
package ru.pelraro.logic.folders

import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.io.Serializable
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.content.ListItem
import ru.pelraro.logic.content.OnMailItemSelectedListener
import ru.pelraro.logic.event.ListEventListener
import ru.pelraro.logic.folders.controllers.FolderController
import ru.pelraro.logic.folders.items.LoadParams
import ru.pelraro.logic.header.HeaderInfo
import ru.pelraro.snackbar.SnackbarHost
import ru.pelraro.ui.fragments.AdapterViewTypeProvider
import ru.pelraro.ui.fragments.adapter.BannersAdapter
import ru.pelraro.ui.fragments.adapter.BannersAdapterWrapper
import ru.pelraro.ui.fragments.adapter.CommonMailListAdapter
import ru.pelraro.ui.fragments.mailbox.AccessEventsFragment
import ru.pelraro.ui.fragments.mailbox.EditModeController
import ru.pelraro.ui.fragments.mailbox.LoadItemsDelegate
import ru.pelraro.ui.fragments.mailbox.MessageListHandlerRegistry
import ru.pelraro.ui.fragments.mailbox.plates.PlateFactory

/**
 * config is used in the superclass call, before this class's init runs, so createDecoration and
 * createListView are called while no adapter is set up yet.
 */
open class FolderMailList<ID : Serializable> @JvmOverloads constructor(
        context: FragmentActivity,
        swipeRefreshLayout: SwipeRefreshLayout,
        callback: BaseMailsController.Callback,
        bottomBarCallback: BaseMailsController.ActionHandler?,
        mailListSelectedListener: OnMailItemSelectedListener,
        accessorFragment: AccessEventsFragment<*>,
        editModeController: EditModeController,
        folder: MailBoxFolder?,
        containerId: ID,
        snackbarUpdater: SnackbarHost,
        plateFactory: PlateFactory?,
        private val config: FolderController<ID>,
        handlerRegistry: MessageListHandlerRegistry? = null
) : BaseMailsController<ID>(accessorFragment, swipeRefreshLayout, callback, bottomBarCallback, config.createDecoration(), editModeController, containerId, snackbarUpdater, context, config.createListView()) {

    /** The wrapper that shows the folder's banners among its mails. */
    lateinit var bannersAdapterWrapper: BannersAdapterWrapper
        private set

    init {
        // Order matters: setupAdapters assigns the adapters and bannersAdapterWrapper before
        // config.createEventListener receives this object, and release later reads that wrapper.
        setupAdapters(mailListSelectedListener, folder, context, accessorFragment, plateFactory, handlerRegistry)
        setEventListener(createDelegate())
    }

    override fun loadItems(loadItemsDelegate: LoadItemsDelegate, itemsParams: LoadParams<*>) {
        // Passes this list itself to the config together with the delegate and params.
        config.loadItems(loadItemsDelegate, itemsParams, this)
    }

    /**
     * A folder's mails are shown with the folder's banners; a list without a folder (a search)
     * shows its mails alone: no banner's location is folder -1.
     */
    private fun buildAdapterWrapper(mailListAdapter: CommonMailListAdapter,
                                    activity: FragmentActivity,
                                    folder: MailBoxFolder?): BannersAdapterWrapper {
        // Here context is the base class's member, because constructor parameters are not visible
        // inside methods; activity is the FragmentActivity passed in from init.
        val embeddedAdapter = BannersAdapter(context, activity, folder?.id ?: -1L)
        // also stores the wrapper in the property before returning it, so the property is already
        // set when setAdapters runs.
        return BannersAdapterWrapper(mailListAdapter, embeddedAdapter, adapterCallback, null).also {
            bannersAdapterWrapper = it
        }
    }

    private fun createDelegate(): ListEventListener {
        return config.createEventListener(this)
    }

    private fun createPlateDelegate(accessor: AccessEventsFragment<*>, plateFactory: PlateFactory?): AdapterViewTypeProvider {
        return config.createViewTypeProvider(context, accessor, plateFactory)
    }

    private fun setupAdapters(listener: OnMailItemSelectedListener,
                              folder: MailBoxFolder?,
                              activity: FragmentActivity,
                              accessor: AccessEventsFragment<*>,
                              plateFactory: PlateFactory?,
                              handlerRegistry: MessageListHandlerRegistry?) {
        val mailListAdapter = CommonMailListAdapter(context, listener, AdapterListener(), createPlateDelegate(accessor, plateFactory), handlerRegistry)
        setAdapters(mailListAdapter, buildAdapterWrapper(mailListAdapter, activity, folder))
        // The same selection listener given to the mail adapter is also set on the base class's
        // metaThreadsAdapter, after setAdapters.
        metaThreadsAdapter.setSelectionListener(listener)
    }

    override fun createLoadParams(containerId: ID, reload: Boolean): LoadParams<*> {
        return config.createLoadParams(containerId, reload)
    }

    /**
     * The base class is released first, then the banners are cleared.
     */
    override fun release() {
        super.release()
        bannersAdapterWrapper.bannersAdapter.clear()
    }

    override fun getHeaderInfo(holder: ListItem<*>): HeaderInfo? {
        return config.getHeaderInfo(holder)
    }

    override fun getMailClickEventName(): String {
        return config.getMailClickEventName()
    }
}
