/*
 * Loads a paged list of mail items for one container from a repository, refreshes it from the
 * server, fetches further pages, and reports the combined state to a single callee. observe must
 * come first: it stores the handler, subscribes to content changes and starts a cache load. Every
 * refresh or load-more outcome becomes a RefreshResult. Each cache load updates the shared
 * snapshot and list state. Each of these changes posts a freshly built AdapterState, but only once
 * a first cache load has produced a snapshot. release cancels pending work, unsubscribes, stops
 * the pulse job and drops the handler.
 */
package ru.pelraro.logic.usecase

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import ru.pelraro.data.cmd.server.RequestInitiator
import ru.pelraro.data.dao.ContentObserver
import ru.pelraro.data.dao.ObservableContent
import ru.pelraro.logic.content.AttemptingTask
import ru.pelraro.logic.content.ContentAccessor
import ru.pelraro.logic.content.ContentHolder
import ru.pelraro.logic.content.HeaderEventError
import ru.pelraro.logic.content.ListItem
import ru.pelraro.logic.content.ListState
import ru.pelraro.logic.content.MailContentService.Callback
import ru.pelraro.logic.content.MailContentService.EventListener
import ru.pelraro.logic.content.MailContentService.Handler2
import ru.pelraro.logic.event.AnimatedEmptyState
import ru.pelraro.model.list.descriptor.ListDescriptor
import ru.pelraro.model.repository.CacheLoadListener
import ru.pelraro.model.repository.MailEntityRepository
import ru.pelraro.portal.app.adapter.registry.PortalAdapters
import ru.pelraro.portal.plate.PulseProvider
import ru.pelraro.portal.plate.PulseState
import ru.pelraro.ui.fragments.mailbox.MailListHeaderManager.Header
import ru.pelraro.ui.fragments.mailbox.MailListStateManager
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

/**
 * pageSize is both the size of each refresh and the increment added to the cache limit after a
 * load more; ContainerID is only handed through to the repository.
 */
@LogConfig(logTag = "LoadItemsUseCase")
open class LoadItemsUseCase<ContainerID>(
        accessor: ContentAccessor,
        private val observableContent: ObservableContent,
        private val pageSize: Int,
        private val containerId: ContainerID,
        private val allowCache: Boolean,
        private val mailEntityRepository: MailEntityRepository<ContainerID, List<ListItem<*>>>,
        private val isPulseEnabled: Boolean,
        private val isSearch: Boolean
) : ContentUseCase(accessor), ContentObserver, CallbackSource<LoadItemsUseCase.Callee> {
    /**
     * Refresh attempts run as AttemptingTask instances, so an IMAP-not-ready error can retry the
     * same task; release cancels the executor.
     */
    private val executor = AttemptingTask.Executor()
    /**
     * This scope is used only for the pulse collection job.
     */
    private val scope = MainScope()
    private val listDescriptor = ListDescriptor()
    private var callback: Handler2<Callee>? = null

    /**
     * Number of items each cache load asks for. It starts at one page and grows with load more:
     * with pageSize 20, loadMore(40) makes it 60.
     */
    private var loadLimit = pageSize
    private var isRefreshing = false
    private var refreshResult: RefreshResult = RefreshResult.NONE
    /**
     * Stays null until the first cache load finishes; while it is null, postAdapterState posts
     * nothing.
     */
    private var listSnapshot: ListSnapshot? = null
    private var listState: ListState = ListState.EMPTY
    private var pulseJob: Job? = null
    private var pulseState: PulseState? = null
    /**
     * Holds the last empty state built by buildAdapterState; resolvePulseState reads it to decide
     * whether the pulse is shown.
     */
    private var adapterState: AnimatedEmptyState? = null

    open fun loadItems() {
        log.i("Load items requested")
        startLoad(RequestInitiator.STANDARD)
    }

    /**
     * limit is the count already loaded. One more page is fetched at that offset, and loadLimit is
     * widened so the following cache reload also covers the new page.
     */
    fun loadMore(limit: Int) {
        log.i("Load more requested")
        loadLimit = limit + pageSize
        loadMoreItems(pageSize, limit)
    }

    /**
     * The refreshing flag is set before the request so the callee shows the indicator at once;
     * both branches of the refresh callback clear it.
     */
    fun refresh() {
        log.i("Refresh load items requested")
        setRefreshing(true)
        startLoad(RequestInitiator.MANUAL)
    }

    /**
     * The handler is stored before the cache load starts so that load can report to it.
     */
    override fun observe(callback: Handler2<Callee>) {
        log.i("Observe load items use case")
        this.callback = callback
        observableContent.observe(this)
        loadFromCache()
    }

    override fun getContentTypes(): Array<String> =
            mailEntityRepository.contentTypes

    override fun onContentChanged() {
        log.d("Content was changed, load from cache")
        loadFromCache()
    }

    /**
     * Once the callback is cleared, later repository callbacks still update fields but only log
     * warnings instead of reaching the callee.
     */
    override fun release() {
        log.i("Release load items use case")
        executor.cancel()
        observableContent.release(this)
        cancelPulse()
        callback = null
    }

    /**
     * Called after every refresh outcome, and after a load-more success or NOT_MODIFIED error; it
     * does nothing unless overridden.
     */
    protected open fun onLoadFinished() {}

    /**
     * Load more always reports itself as a MANUAL request.
     */
    protected open fun loadMoreItems(limit: Int, offset: Int) = withHolder { holder ->
        mailEntityRepository.loadMore(holder, containerId, RequestInitiator.MANUAL, limit, offset, createLoadMoreCallback().callbackFor())
    }

    /**
     * Uses the same arithmetic as loadMore but starts no request.
     */
    protected fun resetLoadLimit(limit: Int) {
        loadLimit = limit + pageSize
    }

    private fun createCacheCallback() = object : CacheLoadListener {
        override fun onLoaded(offset: Long, items: List<ListItem<*>>, listState: ListState) {
            log.d("Load from cache completed")
            // Pulse collection starts only for a first-page result (offset 0) and only once,
            // because pulseJob stays set until release.
            if (isPulseEnabled && offset == 0L) {
                if (pulseJob == null) {
                    pulseJob = startCollectingPulse()
                }
            }
            // The snapshot is replaced only when the items differ, so an unchanged reload keeps
            // the same snapshot.
            val snapshot = listSnapshot
            if (snapshot == null || !snapshot.matches(items)) {
                listSnapshot = ListSnapshot(listDescriptor.copy(items), listDescriptor)
            }
            this@LoadItemsUseCase.listState = listState
            // postAdapterState runs after listState was updated above, so the posted state
            // reflects this load.
            callback?.handle { callee ->
                postAdapterState()
                callee.setRefreshing(isRefreshing)
                // Carries the loaded count together with the offset the load started from.
                callee.onPagingState(AdsState(items.size, offset))
                callee.onListState(BottomBarState(listState.bottomBarMode(), listState.bottomBarFilter(), listState.bottomBarStatus()))
            } ?: log.w("Unable to handle loaded data: callback is null")
        }
    }

    private fun loadFromCache() = withHolder { loadFromCacheWith(it) }

    /**
     * Uses loadLimit rather than pageSize, so a reload after load more keeps every page already
     * shown.
     */
    private fun loadFromCacheWith(holder: ContentHolder) {
        mailEntityRepository.load(holder, containerId, allowCache, loadLimit, createCacheCallback())
    }

    private fun createLoadMoreCallback() = object : EventListener {
        override fun onSuccess(id: Long) {
            log.d("GetMore successful")
            loadFromCache()
            onLoadFinished()
            setRefreshResult(RefreshResult.SUCCESS)
        }

        override fun onError(error: HeaderEventError, isOnline: Boolean) {
            log.w("GetMore error $error")
            // NOT_MODIFIED means the server has nothing new, so the cached list is reloaded as on
            // success before the error is mapped.
            if (error == HeaderEventError.NOT_MODIFIED) {
                loadFromCache()
                onLoadFinished()
            }
            handleLoadError(error, isOnline)
        }
    }

    /**
     * IMAP not ready maps to IMAP_ACTIVATION_IN_PROGRESS. NOT_MODIFIED, CANCELED and NOT_EXECUTED
     * count as SUCCESS. Other errors while online give ERROR_CAN_RETRY for command errors,
     * otherwise ERROR_UNEXPECTED. The exception is FOLDER_ACCESS_DENIED, which leaves the previous
     * result unchanged. Anything offline gives ERROR_NO_NETWORK.
     */
    private fun handleLoadError(error: HeaderEventError, isOnline: Boolean) {
        when {
            error == HeaderEventError.IMAP_ACTIVATION_NOT_READY ->
                setRefreshResult(RefreshResult.IMAP_ACTIVATION_IN_PROGRESS)
            error == HeaderEventError.NOT_MODIFIED || error == HeaderEventError.CANCELED || error == HeaderEventError.NOT_EXECUTED ->
                setRefreshResult(RefreshResult.SUCCESS)
            isOnline -> {
                if (error.isCommandError) {
                    setRefreshResult(RefreshResult.ERROR_CAN_RETRY)
                } else if (error != HeaderEventError.FOLDER_ACCESS_DENIED) {
                    setRefreshResult(RefreshResult.ERROR_UNEXPECTED)
                }
            }
            else -> setRefreshResult(RefreshResult.ERROR_NO_NETWORK)
        }
        // Offline or generic/limit errors are passed on to the callee
        if (!(isOnline &&
                error != HeaderEventError.NULL &&
                error != HeaderEventError.ERROR &&
                error != HeaderEventError.ERROR_RETRY_LIMIT_EXCEEDED)) {
            // For example, an offline CANCELED error sets SUCCESS yet still triggers onRetry,
            // because this condition checks only connectivity and the three listed error kinds.
            callback?.handle { callee ->
                callee.onRetry()
            } ?: log.w("Unable to handle event: callback is null")
        }
    }

    /**
     * The executor hands a task to the block; passing it down lets the refresh callback retry that
     * same task.
     */
    private fun startLoad(requestInitiator: RequestInitiator) {
        executor.execute {
            startLoadWith(requestInitiator, it)
        }
    }

    private fun startLoadWith(requestInitiator: RequestInitiator, task: AttemptingTask) {
        withHolder {
            startRefreshWith(requestInitiator, task, it)
        }
    }

    private fun startRefreshWith(requestInitiator: RequestInitiator, task: AttemptingTask, holder: ContentHolder) {
        mailEntityRepository.refresh(
                holder,
                containerId,
                requestInitiator,
                pageSize,
                createRefreshCallback(task).callbackFor())
    }

    /**
     * Both outcomes clear the refreshing flag before the result is set, so the callee sees the
     * indicator stop before the new AdapterState arrives.
     */
    private fun createRefreshCallback(task: AttemptingTask) = object : EventListener {
        override fun onSuccess(id: Long) {
            log.d("Items refreshed successfully")
            onLoadFinished()
            setRefreshing(false)
            setRefreshResult(RefreshResult.SUCCESS)
        }

        override fun onError(error: HeaderEventError, isOnline: Boolean) {
            log.w("Items refresh error: $error")
            onLoadFinished()
            setRefreshing(false)
            handleLoadError(error, isOnline)
            // The retry happens after the error was mapped to IMAP_ACTIVATION_IN_PROGRESS, so the
            // wait state is shown while the task repeats.
            if (error == HeaderEventError.IMAP_ACTIVATION_NOT_READY) {
                task.retry()
            }
        }
    }

    /**
     * Returns null when no pulse provider is registered; pulseJob then stays null, so the next
     * first-page cache load tries again.
     */
    private fun startCollectingPulse(): Job? {
        val pulseProvider = PortalAdapters.getInstance().getAdapter(PulseProvider::class.java)
        if (pulseProvider == null) {
            log.w("Pulse plate provider is null")
            return null
        }
        return scope.launch {
            log.i("Start collecting pulse")
            // Each emitted state is stored and a new AdapterState is posted. The loop ends only
            // when the flow completes or the job is cancelled.
            pulseProvider.state
                    .collect {
                        log.i("Collected pulse state: $it")
                        pulseState = it
                        postAdapterState()
                    }
            log.i("Collecting pulse has finished")
        }
    }

    /**
     * Every result change is posted right away, including a repeat of the same value.
     */
    private fun setRefreshResult(result: RefreshResult) {
        log.d("Refresh result changed: $result")
        refreshResult = result
        postAdapterState()
    }

    private fun postAdapterState() {
        if (listSnapshot == null) {
            return
        }
        callback?.handle { callee ->
            callee.onAdapterState(AdapterState(
                    listSnapshot?.items ?: emptyList(),
                    listState.hasMoreMessages(),
                    listState.hasAnyLocalItems(),
                    refreshResult,
                    buildAdapterState(),
                    resolvePulseState()
            ))
        } ?: log.w("Unable to post adapter state: callback is null")
    }

    /**
     * Rebuilds the empty state on every post, so adapterState always matches the latest result; a
     * NONE result yields null.
     */
    private fun buildAdapterState(): AnimatedEmptyState? {
        val result = refreshResult
        if (result != RefreshResult.NONE && listSnapshot != null) {
            val state = resolveState(result, listState)
            adapterState = AnimatedEmptyState(state, resolveHeader(refreshResult, state))
            return adapterState
        }
        adapterState = null
        return null
    }

    /**
     * For example, take a list with no local items but more on the server, after ERROR_NO_NETWORK.
     * In search it yields CONNECTION_ERROR; outside search it yields MAIL_LIST. IMAP activation
     * wins over any item state.
     */
    private fun resolveState(refreshResult: RefreshResult, listState: ListState): MailListStateManager.State {
        // Search treats the list as empty once there are no local items
        val folderNotEmpty = listState.hasAnyLocalItems() || (!isSearch && listState.hasMoreMessages())
        val fetchError = refreshResult == RefreshResult.ERROR_NO_NETWORK ||
                refreshResult == RefreshResult.ERROR_CAN_RETRY ||
                refreshResult == RefreshResult.ERROR_UNEXPECTED
        return when {
            refreshResult == RefreshResult.IMAP_ACTIVATION_IN_PROGRESS ->
                MailListStateManager.State.WAIT_FOR_IMAP
            folderNotEmpty ->
                MailListStateManager.State.MAIL_LIST
            fetchError && isSearch -> MailListStateManager.State.CONNECTION_ERROR
            else -> MailListStateManager.State.EMPTY
        }
    }

    /**
     * In search, a header appears only over a visible list. Otherwise the result picks it, with no
     * header for success, the IMAP wait or no result yet.
     */
    private fun resolveHeader(result: RefreshResult, stateResult: MailListStateManager.State): Header {
        if (isSearch && stateResult != MailListStateManager.State.MAIL_LIST) {
            return Header.NONE
        }
        return when (result) {
            RefreshResult.SUCCESS,
            RefreshResult.IMAP_ACTIVATION_IN_PROGRESS,
            RefreshResult.NONE ->
                Header.NONE
            RefreshResult.ERROR_NO_NETWORK ->
                Header.NO_CONNECTION
            RefreshResult.ERROR_CAN_RETRY,
            RefreshResult.ERROR_UNEXPECTED ->
                Header.CONNECTION_ERROR
        }
    }

    /**
     * Reads adapterState, so it must run after buildAdapterState. Kotlin's left-to-right argument
     * order in postAdapterState guarantees that.
     */
    private fun resolvePulseState() = if (adapterState?.state == MailListStateManager.State.EMPTY) pulseState else null

    private fun setRefreshing(value: Boolean) {
        isRefreshing = value
        callback?.handle { callee ->
            callee.setRefreshing(value)
        } ?: log.w("Unable to update refresh state: callback is null")
    }

    /**
     * pulseJob is cleared even when the job already finished, so collection can start again on a
     * later first-page load.
     */
    private fun cancelPulse() {
        val job = pulseJob
        if (job != null && job.isActive) {
            job.cancel()
        }
        pulseJob = null
    }

    private fun <L> invokeCallee(callback: L, h: Callback<L>) {
        h.call(callback)
    }

    /**
     * Adapts a listener to a Handler2: each Callback given to the handler is invoked with this
     * listener.
     */
    private fun <L> L.callbackFor(): Handler2<L> = Handler2 { invokeCallee(this, it) }

    /**
     * Receiver of every update; all calls reach it through the Handler2 given to observe.
     */
    interface Callee {
        fun onRetry()
        fun onPagingState(state: AdsState)
        fun onListState(state: BottomBarState)
        fun onAdapterState(state: AdapterState)
        fun setRefreshing(refreshing: Boolean)
    }

    /**
     * Keeps the items together with their descriptor hash. matches compares hashes first and
     * checks full list equality only when the hashes agree.
     */
    private class ListSnapshot(
            val items: List<ListItem<*>>,
            private val listDescriptor: ListDescriptor
    ) {
        private val hash = listDescriptor.hashCode(items)

        fun matches(itemsToCompare: List<ListItem<*>>) =
                hash == listDescriptor.hashCode(itemsToCompare) && items == itemsToCompare
    }

    companion object {
        private val log = Log.getLog(LoadItemsUseCase::class.java)
    }
}
