/*
 * Runs a catalog search screen, switching one recycler between placeholder sections from
 * VKAppsCatalogSearchCache and paged search results from the apps search API. onViewCreated builds
 * a PaginationHelper over the inner SearchDataProvider. Each non-blank query binds that helper to
 * the recycler and reloads it. A blank query, or reloadSearch, unbinds the helper and subscribes
 * to the cached placeholder stream instead. Subscriptions go through disposeOnDetach into the
 * shared CompositeDisposable, while the placeholder subscription is also kept on its own so that
 * starting a search can cancel it.
 */
package com.vk.superapp.apps.redesignv2.search

import com.vk.core.util.lazyUnsafe
import com.vk.lists.PaginationHelper
import com.vk.lists.build
import com.vk.superapp.api.dto.app.AppsSearchResponse
import com.vk.superapp.api.dto.app.catalog.SectionAppItem
import com.vk.superapp.api.dto.app.catalog.section.AppsCategory
import com.vk.superapp.api.dto.widgets.actions.WebAction
import com.vk.superapp.apps.R
import com.vk.superapp.apps.redesignv2.VKAppsCatalogErrorViewConfigurationImpl
import com.vk.superapp.apps.redesignv2.adapter.catalog.CatalogItem
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.core.utils.WebLogger

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

import io.reactivex.rxjava3.core.Observable

class VKAppsCatalogSearchPresenter(
    private val view: VKAppsCatalogSearchContract.View
) : VKAppsCatalogSearchContract.Presenter {

    private val disposable = CompositeDisposable()
    /**
     * True while the pagination helper is bound to the recycler; it changes only on the switch
     * between placeholder mode and search mode.
     */
    private var searchActive = false
    /**
     * Assigned only in onViewCreated, so onSearchQueryChanged, reloadSearch and onDestroyView must
     * not run before it.
     */
    private lateinit var searchHelper: PaginationHelper
    private val searchDataProvider by lazyUnsafe { SearchDataProvider() }
    /**
     * Kept apart from the composite so that only the placeholder stream can be disposed, leaving
     * search requests running.
     */
    private var placeholderDisposable: Disposable? = null

    override fun openApp(
        appItem: SectionAppItem,
        sectionTrackCode: String,
        innerIndex: Int?
    ) {
        view.openApp(appItem.app, appItem.webViewUrl)
    }

    override fun openCategory(
        category: AppsCategory,
        sectionTrackCode: String,
        innerIndex: Int?
    ) {
        view.openCategory(category)
    }

    override fun clearRecentApps() {
        // Once the server clears recents, the placeholder is fetched again so the recents section
        // reflects it; failures are only logged.
        superappApi.app.sendAppsClearRecents()
            .subscribe(
                { reloadPlaceholder() },
                WebLogger::e
            )
            .let(::disposeOnDetach)
    }

    override fun onAttach() {
        super<Presenter>.onAttach()
    }

    override fun onDestroyView() {
        super<Presenter>.onDestroyView()
        searchHelper.unbind()
    }

    override fun onDetach() {
        super<Presenter>.onDetach()
    }

    override fun handleAction(
        action: WebAction,
        actionTrackCode: String,
        snippetViewType: String,
        itemPosition: Int?
    ): Nothing = super<Presenter>.handleAction(action, actionTrackCode, snippetViewType, itemPosition)

    override fun getDisposable(): CompositeDisposable = disposable

    override fun onSearchQueryChanged(query: String) {
        // A query of only whitespace, such as "  ", counts as blank and leaves search mode.
        if (query.isBlank()) {
            // Only the switch out of search mode restores the placeholder; a blank query while
            // already inactive does nothing.
            if (searchActive) {
                searchActive = false
                reloadSearch()
            }
        } else {
            // Set before reload so the provider's next request carries the new text.
            searchDataProvider.query = query
            if (!searchActive) {
                searchActive = true
                // The placeholder stream is stopped so a late emission cannot overwrite the search
                // results, and its retry listener is cleared before the helper takes the recycler.
                cancelPlaceholderSubscription()
                view.searchRecycler.setOnReloadRetryClickListener(null)
                val searchRecycler = view.searchRecycler
                searchHelper.bind(searchRecycler)
            }
            // Runs on every non-blank change, restarting at offset 0 for the new text.
            searchHelper.reload()
        }
    }

    override fun onViewCreated() {
        // With page size 25, the first request asks for offset 0 and count 25, and the next for
        // offset 25.
        searchHelper = PaginationHelper.createWithOffset(searchDataProvider)
            .setPageSize(25)
            .setEmptyViewConfiguration {
                emptyPlaceholderText()
            }
            .setApiErrorsConfiguration(VKAppsCatalogErrorViewConfigurationImpl(view.context))
            .build(view.searchRecycler)
    }

    override fun reloadSearch() {
        searchDataProvider.query = ""
        searchHelper.unbind()
        cancelPlaceholderSubscription()
        // Each state from the cache stream (Loading, Success, Failure) is shown through
        // handleSearchState.
        placeholderDisposable = VKAppsCatalogSearchCache.placeholderSectionsObservable
            .subscribe(::handleSearchState)
            .also(::disposeOnDetach)
        // In placeholder mode the retry button refetches the placeholder rather than repeating a
        // search.
        view.searchRecycler.setOnReloadRetryClickListener(::reloadPlaceholder)
    }

    private fun handleSearchState(
        state: VKAppsCatalogSearchCache.State
    ) {
        when (state) {
            is VKAppsCatalogSearchCache.State.Success -> {
                view.searchRecycler.showList()
                view.showSearchPlaceholder(state.data)
            }
            is VKAppsCatalogSearchCache.State.Failure -> {
                view.showError()
                WebLogger.e(state.e)
            }
            VKAppsCatalogSearchCache.State.Loading -> view.searchRecycler.showLoading()
        }
    }

    private fun cancelPlaceholderSubscription() {
        placeholderDisposable?.dispose()
        placeholderDisposable = null
    }

    private fun emptyPlaceholderText(): CharSequence = view.context.getString(R.string.vk_search_empty)

    /**
     * The old subscription is dropped first, the cache is asked to refetch, and then reloadSearch
     * subscribes again.
     */
    private fun reloadPlaceholder() {
        cancelPlaceholderSubscription()
        VKAppsCatalogSearchCache.reloadPlaceholder()
        reloadSearch()
    }

    inner class SearchDataProvider : PaginationHelper.PagedDataProviderWithOffset<AppsSearchResponse> {
        var query: String = ""

        override fun onNewData(
            observable: Observable<AppsSearchResponse>,
            reset: Boolean,
            helper: PaginationHelper
        ) {
            // Errors are logged here and then shown to the user by handleSearchError.
            observable.doOnError(WebLogger::e)
                .subscribe(
                    { response: AppsSearchResponse ->
                        handleSearchResponse(reset, helper, response)
                    },
                    ::handleSearchError
                )
                .also { disposeOnDetach(it) }
        }

        override fun loadNext(
            offset: Int,
            helper: PaginationHelper
        ): Observable<AppsSearchResponse> {
            return superappApi.app
                .sendAppsSearch(
                    query = query,
                    offset = offset,
                    count = helper.pageSize
                )
        }

        override fun reload(
            helper: PaginationHelper,
            forceRequest: Boolean
        ): Observable<AppsSearchResponse> {
            return superappApi.app
                .sendAppsSearch(query = query, offset = 0, count = helper.pageSize)
        }

        private fun handleSearchResponse(
            reset: Boolean,
            helper: PaginationHelper,
            response: AppsSearchResponse
        ) {
            // Each found app is wrapped as a lone catalog item with empty track code and section
            // id.
            val appsToShow = response.apps.map { app ->
                CatalogItem.Section.SingleApp(
                    item = SectionAppItem(app, "", null, null, ""),
                    sectionId = ""
                )
            }
            view.showSearchResults(appsToShow, reset)
            // Passing the server total lets the helper decide whether another page can be loaded.
            helper.incrementPage(response.total)
            if (reset) {
                // On a reset, the list scrolls to the top so results for a new query start at
                // their first item.
                view.searchRecycler.recyclerView?.scrollToPosition(0)
            }
        }

        private fun handleSearchError(t: Throwable) {
            view.showError()
        }
    }

    private companion object

}
