/*
 * Drives the categories screen. onViewCreated sets the list's error text and retry action.
 * reloadCategories fetches the categories and moves the list between the loading, list and error
 * states, and a tap opens the category through the view. Subscriptions go into one
 * CompositeDisposable that is cleared when the view is destroyed.
 */
package com.vk.superapp.apps.redesignv2.categories

import com.vk.superapp.api.dto.app.catalog.section.AppsCategory
import com.vk.superapp.apps.redesignv2.VKAppsCatalogErrorViewConfigurationImpl
import com.vk.superapp.apps.redesignv2.adapter.catalog.CatalogItem
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.core.utils.WebLogger
import io.reactivex.rxjava3.disposables.CompositeDisposable

/** Loads the catalog's categories into its view; a tapped category opens its section. */
internal class VKAppsCatalogCategoriesPresenter(
    private val view: VKAppsCatalogCategoriesContract.View
) : VKAppsCatalogCategoriesContract.Presenter {

    private val disposable = CompositeDisposable()

    override fun getDisposable(): CompositeDisposable = disposable

    override fun onViewCreated() {
        view.categoriesRecycler.errorConfiguration = VKAppsCatalogErrorViewConfigurationImpl(view.getContext())
        // Retry calls the same reload, so a failed load can be repeated from the error view.
        view.categoriesRecycler.setOnReloadRetryClickListener(::reloadCategories)
    }

    override fun reloadCategories() {
        view.categoriesRecycler.showLoading()
        superappApi.app.sendAppsGetCatalogCategories()
            .subscribe({ categories ->
                view.categoriesRecycler.showList()
                // Each category gets its position in the answer as its index; for example, the
                // third category gets index 2.
                view.showCategoriesResult(categories.mapIndexed { index, category -> CatalogItem.Section.Category(category, index) })
            }, { error ->
                WebLogger.e(error)
                view.showError()
            })
            .let(::disposeOnDetach)
    }

    override fun onDestroyView() {
        // clear disposes any pending load but leaves the container usable, so a recreated view can
        // load again.
        disposable.clear()
    }

    override fun openCategory(category: AppsCategory, sectionTrackCode: String, innerIndex: Int?) {
        // Only the category is passed on; the track code and index are not used here.
        view.openCategory(category)
    }
}
