/*
 * Shows the messages of one mail thread. The constructor passes the thread's id to the base
 * controller as the container id. It then builds a messages adapter and a header adapter for the
 * same thread, and gives the base controller the messages adapter together with a banners wrapper
 * that holds both. The header adapter is also used by the item id provider, the presenter and
 * callers of getThreadHeaderAdapter. Loading asks for the thread's messages by container id,
 * header info for an item is tagged with the thread id, and release clears the wrapper's banners.
 */
package ru.pelraro.logic.folders

import android.app.Activity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ru.pelraro.data.entities.ThreadModel
import ru.pelraro.logic.content.ContentHolder
import ru.pelraro.logic.content.ListItem
import ru.pelraro.logic.content.OnMailItemSelectedListener
import ru.pelraro.logic.event.ListEventListener
import ru.pelraro.logic.folders.items.LoadParams
import ru.pelraro.logic.folders.items.LoadThreadMessagesParams
import ru.pelraro.logic.header.HeaderInfo
import ru.pelraro.logic.header.HeaderInfoBuilder
import ru.pelraro.logic.header.HeaderInfoVisitor
import ru.pelraro.snackbar.SnackbarHost
import ru.pelraro.ui.fragments.adapter.BannerPositions
import ru.pelraro.ui.fragments.adapter.BannersAdapter
import ru.pelraro.ui.fragments.adapter.BannersAdapterWrapper
import ru.pelraro.ui.fragments.adapter.ItemIdProviders
import ru.pelraro.ui.fragments.adapter.LastMessageDelegate
import ru.pelraro.ui.fragments.adapter.ThreadHeaderAdapter
import ru.pelraro.ui.fragments.adapter.ThreadMessagesAdapter
import ru.pelraro.ui.fragments.mailbox.EditModeController
import ru.pelraro.ui.fragments.mailbox.MailsListDecoration
import ru.pelraro.ui.fragments.mailbox.MailsListEventListener
import ru.pelraro.ui.fragments.mailbox.ThreadMessagesFragment
import ru.pelraro.ui.fragments.mailbox.listview.MailboxListFactory
import ru.pelraro.ui.fragments.mailbox.plates.PlateFactory
import ru.pelraro.ui.fragments.view.fastreply.menu.FastReplyMenuResolver
import ru.pelraro.ui.quickactions.QuickActionsBuilder
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "ThreadMessagesController")
class ThreadMessagesController(
    accessFragment: ThreadMessagesFragment,
    layout: SwipeRefreshLayout?,
    callback: BaseMailsController.Callback,
    mailListSelectedListener: OnMailItemSelectedListener,
    editModeController: EditModeController,
    private val threadModel: ThreadModel,
    snackbarUpdater: SnackbarHost,
    fastReplyMenuResolver: FastReplyMenuResolver,
    plateFactory: PlateFactory?,
    emptyStateDelegateFactory: MailboxListFactory
) : BaseMailsController<String>(accessFragment,
    layout,
    callback,
    null,
    MailsListDecoration.initThreadMessagesDecoration(),
    editModeController,
    threadModel.mailThreadId,
    snackbarUpdater,
    accessFragment.lifecycleActivity,
    emptyStateDelegateFactory.createThreadListView()) {

    /**
     * Holds the thread header adapter, not the messages adapter; it is assigned in init before the
     * presenter below reads it.
     */
    private val messagesAdapter: ThreadHeaderAdapter

    init {
        // The content holder is built here so the messages adapter gets it at construction.
        val contentHolder = ContentHolder(accessFragment.accessCallback, null)
        // threadModel.lastMessageId must be non-null, because the !! throws a NullPointerException
        // while the controller is still being constructed.
        val adapter = ThreadMessagesAdapter(context, mailListSelectedListener, contentHolder,
            LastMessageDelegate(accessFragment, threadModel.lastMessageId!!), threadModel, fastReplyMenuResolver,
            accessFragment.presenterFactory, plateFactory,
            QuickActionsBuilder(context).build()
        )
        // itemsListener comes from the base controller, so item events from the adapter reach this
        // controller.
        adapter.setItemsListener(itemsListener)
        messagesAdapter = ThreadHeaderAdapter(context, threadModel, accessFragment)
        // The base controller receives both the raw messages adapter and the wrapper that contains
        // it and the header adapter.
        setAdapters(adapter, createBannersWrapper(adapter,
            messagesAdapter,
            accessFragment.lifecycleActivity,
            threadModel.folderId)
        )
        setEventListener(createEventListener())
    }

    // Made after the init block, which creates the header adapter it keeps the state of.
    private val threadPresenter = ThreadPresenter(messagesAdapter)

    companion object {
        private val log = Log.getLog(ThreadMessagesController::class.java)
    }

    /**
     * Lets the banners wrapper ask the header adapter for item ids; each id is whatever the
     * adapter's getItemId returns for that position.
     */
    class ThreadItemIdProvider(private val adapter: ThreadHeaderAdapter) :
        ItemIdProviders.AdapterItemIdProvider<ThreadHeaderAdapter.ViewHolder, Long>(adapter) {
        override fun provideId(position: Int): Long {
            return adapter.getItemId(position)
        }
    }

    /**
     * Wraps the messages adapter together with a banners adapter for the thread's folder, inserts
     * the header adapter with its id provider, and refreshes the wrapper before returning it.
     * adapterCallback is taken from the base controller.
     */
    private fun createBannersWrapper(
        adapter: ThreadMessagesAdapter,
        headerAdapter: ThreadHeaderAdapter,
        activity: Activity,
        folderId: Long
    ): BannersAdapterWrapper {
        val wrapperCallback = BannersAdapterWrapper.AdapterDelegate(headerAdapter)
        val wrapper = BannersAdapterWrapper(adapter, BannersAdapter(context, activity, folderId), adapterCallback, wrapperCallback)
        wrapper.insertAdapter(3, ThreadItemIdProvider(headerAdapter), BannerPositions(0, 0))
        // Runs after insertAdapter, so the refresh already includes the inserted header adapter.
        wrapper.refresh()
        return wrapper
    }

    override fun getMailClickEventName(): String? {
        return "ThreadMailClick"
    }

    private fun createEventListener(): ListEventListener {
        return MailsListEventListener(this)
    }

    /**
     * The container id here is the thread id passed to the base constructor, paired with the
     * refresh flag.
     */
    override fun createLoadParams(containerId: String, refresh: Boolean): LoadParams<*> {
        return LoadThreadMessagesParams(containerId, refresh)
    }

    /**
     * The base release runs first. The as? cast and the ?. chain skip the clearing when the list
     * adapter is not a BannersAdapterWrapper or has no banners adapter.
     */
    override fun release() {
        super.release()
        (listAdapter as? BannersAdapterWrapper)?.bannersAdapter?.clear()
    }

    /**
     * A null holder skips the visitor, so it is logged and gives null, the same as a holder the
     * visitor returns null for. Any other result is rebuilt with this thread's id.
     */
    override fun getHeaderInfo(holder: ListItem<*>?): HeaderInfo? {
        val header = holder?.acceptVisitor(HeaderInfoVisitor())
        if (header == null) {
            log.w("Header is null for holder $holder")
            return null
        }
        return HeaderInfoBuilder.withThreadId(header, threadModel.mailThreadId)
    }

    fun getThreadHeaderAdapter(): ThreadHeaderAdapter {
        return messagesAdapter
    }

    fun getThreadPresenter(): ThreadPresenter {
        return threadPresenter
    }
}
