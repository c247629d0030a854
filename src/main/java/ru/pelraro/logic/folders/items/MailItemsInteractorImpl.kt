/*
 * Holds at most one item-loading use case and relays its callbacks into observables and events
 * that the screen reads. setContainer reuses the current use case when the new params are equal;
 * otherwise it releases the old one, builds a new one through the params and starts loading. Every
 * setContainer call then subscribes a fresh callback wrapped by the accessor. Content actions of
 * the use case run through the accessor, which may cancel loading or report denied access. release
 * replaces the four state observables with new ones.
 */
package ru.pelraro.logic.folders.items

import java.io.Serializable
import ru.pelraro.arch.interactor.BaseInteractor
import ru.pelraro.logic.content.ContentAccessAction
import ru.pelraro.logic.content.ContentAccessor
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.logic.usecase.AdapterState
import ru.pelraro.logic.usecase.AdsState
import ru.pelraro.logic.usecase.BottomBarState
import ru.pelraro.logic.usecase.LoadItemsUseCase
import ru.pelraro.logic.usecase.RefreshResult
import ru.pelraro.ui.fragments.InteractorAccessor
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "MailItemsInteractorImpl")
class MailItemsInteractorImpl(
        private val dataManager: MailContentService,
        private val accessor: InteractorAccessor)
    : BaseInteractor(), MailItemsInteractor {

    /**
     * Null before the first setContainer and after release. It keeps the params together with the
     * use case they built, so later calls can compare them.
     */
    private var currentUseCase: UseCaseState? = null

    /**
     * Each getter returns the field as it is now. After resetState reassigns it, a reference
     * obtained earlier still points to the old instance.
     */
    private var bottomBarState = createObservable<BottomBarState>()
    override fun getDeleteUseCase() = bottomBarState

    private var adsState = createObservable<AdsState>()
    override fun getLoadMoreUseCase() = adsState

    /**
     * Built with AdapterStateComparator, so that comparator's identity rules for items and refresh
     * result apply to this observable.
     */
    private var adapterState = createObservable(AdapterStateComparator())
    override fun getRefreshUseCase() = adapterState

    private var refreshInProgress = createObservable<Boolean>()
    override fun isLoading() = refreshInProgress

    /**
     * getEmptySignal returns refreshFailed, fired by onRetry. getErrorSignal returns
     * loadingCancelled, fired when the accessor cancels loading. Neither event is recreated by
     * resetState.
     */
    private val refreshFailed = createEvent()
    private val loadingCancelled = createEvent()
    override fun getEmptySignal() = refreshFailed
    override fun getErrorSignal() = loadingCancelled

    /**
     * Called from release only while a use case exists. Values posted for the previous container
     * stay on the discarded instances.
     */
    private fun resetState() {
        log.i("Clear interactor state, current state is ${currentUseCase?.params}")
        currentUseCase?.useCase?.release()
        bottomBarState = createObservable()
        adsState = createObservable()
        adapterState = createObservable(AdapterStateComparator())
        refreshInProgress = createObservable()
    }

    /**
     * A new callback is created for each subscription. It reads the interactor's fields when it
     * fires, so after resetState its posts go to the new observables.
     */
    private fun createCallback() = object : LoadItemsUseCase.Callee {
        override fun setRefreshing(isRefreshing: Boolean) {
            log.d("onUpdateRefreshInProgress (${hashCode()}): $isRefreshing")
            refreshInProgress.post(isRefreshing)
        }

        override fun onPagingState(adsState: AdsState) {
            log.d("onUpdateAds (${hashCode()}): $adsState")
            // Qualified with this@ because the parameter shadows the field of the same name.
            this@MailItemsInteractorImpl.adsState.post(adsState)
        }

        override fun onAdapterState(state: AdapterState) {
            log.d("onUpdateItemsAdapter (${hashCode()}): $state")
            adapterState.post(state)
        }

        override fun onRetry() {
            log.d("onRefreshFailed (${hashCode()})")
            refreshFailed.post(Unit)
        }

        override fun onListState(bottomBarState: BottomBarState) {
            log.d("onUpdateBottomBar (${hashCode()}): $bottomBarState")
            this@MailItemsInteractorImpl.bottomBarState.post(bottomBarState)
        }
    }

    /**
     * release runs first, so the previous use case is dropped before the new one is stored. The
     * accessor given to the params routes content actions through runWithAccessor.
     */
    private fun <ContainerId : Serializable> createUseCase(params: LoadParams<ContainerId>): LoadItemsUseCase<ContainerId> {
        release()
        val useCase = params.createUseCase(dataManager, createUseCaseAccessor(accessor))
        currentUseCase = UseCaseState(params, useCase)
        log.d("New use case was created")
        return useCase
    }

    private class UseCaseState(val params: LoadParams<*>, val useCase: LoadItemsUseCase<*>)

    override fun onCreate() {
        super.onCreate()
        log.i("Interactor created (${hashCode()})")
    }

    override fun onDestroy() {
        log.i("Destroy (${hashCode()})")
        release()
    }

    override fun selectItem(offset: Int) {
        log.i("Load more from offset $offset (${hashCode()})")
        // Without a current use case the request is only logged, and the offset is dropped.
        currentUseCase?.useCase?.loadMore(offset)
                ?: log.w("Load more requested when use case is not created")
    }

    override fun refresh() {
        log.i("Refresh (${hashCode()})")
        currentUseCase?.useCase?.refresh() ?: log.w("Refresh requested when use case is not created")
    }

    override fun release() {
        log.i("Release (${hashCode()})")
        // Only an existing use case is released and triggers resetState; with none, this just
        // clears the field.
        currentUseCase?.let {
            log.d("Release use case for container ${it.params.container}")
            it.useCase.release()
            resetState()
        }
        currentUseCase = null
    }

    override fun <ContainerId : Serializable> setContainer(params: LoadParams<ContainerId>) {
        log.i("Start loading for container ${params.container} (${hashCode()})")
        // A when with a subject compares using equals. For example, two
        // LoadThreadMessagesParams("x", true) match and reuse the running use case, while ("x",
        // false) builds a new one. A null current state never matches.
        val useCase: LoadItemsUseCase<*> = when (currentUseCase?.params) {
            params -> {
                log.d("Load by current use case")
                // Non-null here because it equalled the non-null params.
                currentUseCase!!.useCase
            }
            else -> {
                log.d("Create new use case")
                val useCase = createUseCase(params)
                // Only a new use case gets loadItems. A reused one keeps its loaded data and just
                // gains an observer.
                useCase.loadItems()
                useCase
            }
        }
        // Subscribes on every call, whether the use case is reused or new.
        useCase.observe(accessor.wrapCallback(createCallback()))
    }

    // Runs content actions of the use case through the interactor accessor, which handles cancellation and denied access
    private fun createUseCaseAccessor(accessor: InteractorAccessor): ContentAccessor {
        return ContentAccessor { action -> runWithAccessor(accessor, this@MailItemsInteractorImpl, action) }
    }

    companion object {
        private val log = Log.getLog(MailItemsInteractorImpl::class.java)
        /**
         * Posts an adapter state built from an empty list and empty defaults, replacing whatever
         * the list last showed.
         */
        private fun notifyAccessDenied(interactor: MailItemsInteractorImpl) {
            log.i("Access denied")
            interactor.adapterState.post(AdapterState(emptyList(), false, false, RefreshResult.NONE, null, null))
        }

        /**
         * The event is posted before release. Since events survive resetState, current subscribers
         * still receive it. Returns false to the accessor's cancel callback.
         */
        private fun cancelLoading(interactor: MailItemsInteractorImpl): Boolean {
            log.i("Loading cancelled")
            interactor.loadingCancelled.post(Unit)
            interactor.release()
            return false
        }

        private fun runWithAccessor(accessor: InteractorAccessor, interactor: MailItemsInteractorImpl,
                                    action: ContentAccessAction) {
            // The first lambda handles cancellation and the second denied access. The trailing
            // lambda runs the use case's action with the holder the accessor supplies.
            accessor.access({ cancelLoading(interactor) }, { notifyAccessDenied(interactor) }) { holder ->
                action.access(holder)
            }
        }
    }
}
