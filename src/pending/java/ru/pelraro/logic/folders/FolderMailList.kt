package ru.pelraro.logic.folders

import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.io.Serializable
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.data.entities.MetaThread
import ru.pelraro.logic.content.FolderUtils
import ru.pelraro.logic.content.ListItem
import ru.pelraro.logic.content.OnMailItemSelectedListener
import ru.pelraro.logic.event.MailListEventHandler
import ru.pelraro.logic.folders.controller.FolderListConfig
import ru.pelraro.logic.folders.items.LoadParams
import ru.pelraro.logic.header.HeaderInfo
import ru.pelraro.snackbar.SnackbarHost
import ru.pelraro.ui.fragments.AdapterViewTypeProvider
import ru.pelraro.ui.fragments.adapter.BannerItemAdapter
import ru.pelraro.ui.fragments.adapter.BannersAdapter
import ru.pelraro.ui.fragments.adapter.BannersAdapterWrapper
import ru.pelraro.ui.fragments.adapter.CommonMailListAdapter
import ru.pelraro.ui.fragments.adapter.ItemIdProviders
import ru.pelraro.ui.fragments.adapter.OutboxReadConfirmationResolver
import ru.pelraro.ui.fragments.adapter.PaddingsComposer
import ru.pelraro.ui.fragments.adapter.ReadConfirmationResolver
import ru.pelraro.ui.fragments.adapter.holders.MailItemViewHolder
import ru.pelraro.ui.fragments.mailbox.AccessorFragment
import ru.pelraro.ui.fragments.mailbox.EditModeController
import ru.pelraro.ui.fragments.mailbox.LoadItemsDelegate
import ru.pelraro.ui.fragments.mailbox.MessageListHandlerRegistry
import ru.pelraro.ui.fragments.mailbox.plates.PlateFactory

/**
 * Folder mail list whose items, loading, headers, name and event handling are all delegated to the
 * given config.
 */
open class FolderMailList<ID : Serializable> @JvmOverloads constructor(
        context: FragmentActivity,
        swipeRefreshLayout: SwipeRefreshLayout,
        callback: FolderControllerBase.Callback,
        bottomBarCallback: FolderControllerBase.BottomBarCallback,
        mailListSelectedListener: OnMailItemSelectedListener,
        accessorFragment: AccessorFragment<*>,
        editModeController: EditModeController,
        folder: MailBoxFolder?,
        containerId: ID,
        snackbarUpdater: SnackbarHost,
        plateFactory: PlateFactory?,
        private val config: FolderListConfig<ID>,
        handlerRegistry: MessageListHandlerRegistry? = null
) : FolderControllerBase<ID>(accessorFragment, swipeRefreshLayout, callback, bottomBarCallback, config.getItemsProvider(), editModeController, containerId, snackbarUpdater, context, config.getListOptions()) {

    /**
     * Adapters must exist before the event handler is created, since the config builds the handler
     * from this controller.
     */
    init {
        setupAdapters(mailListSelectedListener, folder, context, accessorFragment, plateFactory, handlerRegistry)
        setEventHandler(createDelegate())
    }

    override fun loadItems(loadItemsDelegate: LoadItemsDelegate, itemsParams: LoadParams<*>) {
        config.loadItems(loadItemsDelegate, itemsParams, this)
    }

    private fun buildAdapterWrapper(mailListAdapter: CommonMailListAdapter,
                                    activity: FragmentActivity,
                                    folder: MailBoxFolder?): BannersAdapterWrapper {
        val bannerItem = BannerItemAdapter(activity)
        // Banner items get zero paddings on both sides.
        val delegate = BannersAdapterWrapper.AdapterDelegate(bannerItem).apply { setPaddingsComposer(PaddingsComposer(0, 0)) }
        val wrapper: BannersAdapterWrapper
        val embeddedAdapter: BannersAdapter?
        if (folder == null) {
            wrapper = BannersAdapterWrapper(mailListAdapter)
            embeddedAdapter = null
        } else {
            // Outbox folders use their own read confirmation resolver.
            val readconfirmation = if (FolderUtils.isOutbox(folder.id)) {
                OutboxReadConfirmationResolver()
            } else {
                ReadConfirmationResolver()
            }
            embeddedAdapter = BannersAdapter(context, activity, folder.id)
            wrapper = BannersAdapterWrapper(mailListAdapter, createItemIdResolver(mailListAdapter), embeddedAdapter, metaThreadsAdapter, readconfirmation, delegate)
        }
        // The embedded banners adapter, when present, is registered before the banner item, and
        // only the banner item is attached.
        wrapper.adapterRegistry?.apply {
            embeddedAdapter?.let { addAdapter(it) }
            addAdapter(bannerItem)
            attachAdapter(bannerItem)
        }
        return wrapper
    }

    private fun createDelegate(): MailListEventHandler {
        return config.createEventHandler(this)
    }

    private fun createPlateDelegate(accessor: AccessorFragment<*>, plateFactory: PlateFactory?): AdapterViewTypeProvider {
        return config.createViewTypeProvider(context, accessor, plateFactory)
    }

    private fun createItemIdResolver(mailListAdapter: CommonMailListAdapter): ItemIdProviders.AdapterItemIdProvider<*, *> = MailItemIdResolver(mailListAdapter)

    private fun setupAdapters(listener: OnMailItemSelectedListener,
                              folder: MailBoxFolder?,
                              activity: FragmentActivity,
                              accessor: AccessorFragment<*>,
                              plateFactory: PlateFactory?,
                              handlerRegistry: MessageListHandlerRegistry?) {
        // One selection listener is shared by the mail list and meta threads adapters so selection
        // spans both.
        val selectionListener = DelegatingSelectionListener(listener)
        val mailListAdapter = CommonMailListAdapter(context, selectionListener, FolderControllerBase.AdapterListener(), createPlateDelegate(accessor, plateFactory), handlerRegistry).apply {
            // List settings are applied before the adapters are handed to the base class.
            setListSettings(this@FolderMailList.listSettings)
        }
        setAdapters(mailListAdapter, buildAdapterWrapper(mailListAdapter, activity, folder))
        // Relies on metaThreadsAdapter existing once setAdapters has run.
        metaThreadsAdapter.setSelectionListener(selectionListener)

        selectionListener.attachAdapters(listOf(mailListAdapter, metaThreadsAdapter))
    }

    override fun createLoadParams(containerId: ID, reload: Boolean): LoadParams<*> {
        return config.createLoadParams(containerId, reload)
    }

    /**
     * The base class is destroyed first, then the banner wrapper is released and its banners
     * cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        (adapterWrapper as? BannersAdapterWrapper)?.apply {
            release()
            bannersAdapter?.apply {
                clear()
            }
        }

    }

    override fun getHeaderInfo(holder: ListItem<*>): HeaderInfo {
        return config.getHeaderInfo(holder)
    }

    override fun getName(): String {
        return config.getName()
    }

    /**
     * Maps an adapter position to a message id: threads and meta threads use their last message
     * id.
     */
    private class MailItemIdResolver(mailListAdapter: CommonMailListAdapter) : ItemIdProviders.AdapterItemIdProvider<MailItemViewHolder, String>(mailListAdapter) {
        override fun getItemIdAt(i: Int): String {
            val mailItem = (adapter as CommonMailListAdapter).getItemAt(i)
            // Items of any other type map to an empty string.
            return when (mailItem) {
                is MailMessage -> mailItem.id
                is MailThreadRepresentation -> mailItem.lastMessageId
                is MetaThread -> mailItem.lastMessageId
                else -> ""
            }
        }
    }
}
