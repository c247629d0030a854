/*
 * Pairs the View and Presenter of the catalog categories screen in an MVP style. Both sides get
 * empty default lifecycle hooks. The Presenter is also a CategoryClickListener, which lets the
 * delegate hand it straight to the list adapter as its click handler.
 */
package com.vk.superapp.apps.redesignv2.categories

import android.content.Context
import com.vk.lists.RecyclerPaginatedView
import com.vk.superapp.api.dto.app.catalog.section.AppsCategory
import com.vk.superapp.apps.redesignv2.adapter.catalog.CatalogItem
import com.vk.superapp.apps.redesignv2.mvp.CategoryClickListener
import com.vk.superapp.apps.redesignv2.mvp.VKAppsCatalogBaseContract

internal interface VKAppsCatalogCategoriesContract : VKAppsCatalogBaseContract {
    interface View : VKAppsCatalogBaseContract.View<Presenter> {
        /**
         * Declared as a var on the View so the presenter can reach the paginated list, for example
         * to show loading or errors.
         */
        var categoriesRecycler: RecyclerPaginatedView
        override fun onAttach(context: Context) {}
        fun showCategoriesResult(items: List<CatalogItem.Section.Category>)
        fun showError()
        fun openCategory(category: AppsCategory)
    }

    interface Presenter : VKAppsCatalogBaseContract.Presenter, CategoryClickListener {
        override fun onAttach() {}
        override fun onDetach() {}
        fun onViewCreated()
        fun reloadCategories()
    }
}
