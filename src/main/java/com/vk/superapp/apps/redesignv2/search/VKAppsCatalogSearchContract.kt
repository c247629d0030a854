/*
 * Defines the search screen's view and presenter. The view shows placeholder or result rows and
 * errors, and opens apps and categories. The presenter reacts to query changes, app taps, clearing
 * recents and, through CategoryClickListener, category taps.
 */
package com.vk.superapp.apps.redesignv2.search

import android.content.Context
import com.vk.lists.RecyclerPaginatedView
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.app.catalog.SectionAppItem
import com.vk.superapp.api.dto.app.catalog.section.AppsCategory
import com.vk.superapp.apps.redesignv2.adapter.catalog.CatalogItem
import com.vk.superapp.apps.redesignv2.mvp.CategoryClickListener
import com.vk.superapp.apps.redesignv2.mvp.VKAppsCatalogBaseContract

/** The search presenter's contract, as its implementation names it. */
typealias Presenter = VKAppsCatalogSearchContract.Presenter

/** The catalog's search: before a query its placeholder sections, then the apps that match. */
interface VKAppsCatalogSearchContract {

    interface View {
        val context: Context
        val searchRecycler: RecyclerPaginatedView

        /** Shows a page of found apps; [reset] is true for the first page of a query. */
        fun showSearchResults(items: List<CatalogItem.Section.SingleApp>, reset: Boolean)

        /**
         * Placeholder rows use the broader CatalogItem type, unlike search results, which are only
         * single apps.
         */
        fun showSearchPlaceholder(items: List<CatalogItem>)

        fun showError()

        fun openApp(app: WebApiApplication, webViewUrl: String)

        fun openCategory(category: AppsCategory)
    }

    interface Presenter : VKAppsCatalogBaseContract.Presenter, CategoryClickListener {
        /**
         * Nothing starts on attach; work begins from onViewCreated.
         */
        override fun onAttach() {}

        /**
         * Detaching clears every subscription, ending any pending search or placeholder load.
         */
        override fun onDetach() {
            getDisposable().clear()
        }

        /**
         * Receives the tapped app together with its section's track code and its position in that
         * section, which may be null.
         */
        fun openApp(appItem: SectionAppItem, sectionTrackCode: String, innerIndex: Int?)

        fun clearRecentApps()

        fun onSearchQueryChanged(query: String)

        /** Called once the view's list exists. */
        fun onViewCreated()

        /** Leaves the search: shows the placeholder again. */
        fun reloadSearch()
    }
}
