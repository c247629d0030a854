/*
 * Shares one placeholder request between search screens. The first read of
 * placeholderSectionsObservable builds a replayed stream of Loading, then Success or Failure, and
 * stores it in cached. Later reads reuse that stream until reloadPlaceholder drops it.
 */
package com.vk.superapp.apps.redesignv2.search

import com.vk.superapp.api.dto.app.catalog.SectionAppItem
import com.vk.superapp.apps.redesignv2.adapter.catalog.CatalogItem
import com.vk.superapp.bridges.superappApi
import io.reactivex.rxjava3.core.Observable

/**
 * What the search shows before a query: the catalog's apps (the search for no name), loaded once
 * and kept for every later subscriber until [reloadPlaceholder].
 */
object VKAppsCatalogSearchCache {

    /**
     * Loading always comes first, then one Success or Failure. replay(1) keeps the last of these
     * for late subscribers, so a Failure is repeated until reloadPlaceholder.
     */
    sealed class State {
        class Success(val data: List<CatalogItem>) : State()
        class Failure(val e: Throwable) : State()
        object Loading : State()
    }

    /**
     * How many apps the empty-query search asks for to fill the placeholder.
     */
    private const val PLACEHOLDER_SIZE = 100

    /**
     * Null until the first read and again after reloadPlaceholder.
     */
    private var cached: Observable<State>? = null

    /** Loading, then the placeholder's rows or the failure; a subscriber that comes later gets the last of them. */
    val placeholderSectionsObservable: Observable<State>
        get() = cached ?: superappApi.app.sendAppsSearch(query = "", offset = 0, count = PLACEHOLDER_SIZE)
            .map<State> { response ->
                State.Success(response.apps.map { app ->
                    CatalogItem.Section.SingleApp(SectionAppItem(app, "", null, null, app.webViewUrl.orEmpty()), "")
                })
            }
            .onErrorReturn { State.Failure(it) }
            .startWithItem(State.Loading)
            .replay(1)
            .autoConnect()
            .also { cached = it }

    /** Forgets the loaded placeholder: the next subscriber loads it again. */
    fun reloadPlaceholder() {
        // Subscribers already on the old stream keep it; only reads after this call start a new
        // request.
        cached = null
    }
}
