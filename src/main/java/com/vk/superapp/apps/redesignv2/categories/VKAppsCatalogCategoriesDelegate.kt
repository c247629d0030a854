/*
 * Implements the View side of the categories screen for a host fragment that forwards its
 * lifecycle calls here. onCreateView inflates the layout. onViewCreated then wires the toolbar,
 * shadow, separator decoration and paginated list, and only afterwards asks the presenter to load.
 * The presenter answers through showCategoriesResult or showError. Category clicks come back
 * through openCategory, which hands the section to the fragment. Tapping the toolbar scrolls the
 * list back to its top and expands the app bar.
 */
package com.vk.superapp.apps.redesignv2.categories

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.vk.core.extensions.click
import com.vk.core.extensions.modifyAccessibilityInfo
import com.vk.core.extensions.requestAccessibilityFocus
import com.vk.core.extensions.setOnClickListenerWithLock
import com.vk.core.ui.MilkshakeDecoration
import com.vk.core.util.Screen
import com.vk.core.view.AppBarShadowView
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.RecyclerPaginatedView
import com.vk.palette.VkThemeHelperBase
import com.vk.superapp.api.dto.app.catalog.section.AppsCategory
import com.vk.superapp.apps.R
import com.vk.superapp.apps.redesignv2.VKAppsCatalogFragmentImpl
import com.vk.superapp.apps.redesignv2.adapter.catalog.CatalogItem
import com.vk.superapp.apps.redesignv2.adapter.categories.CategoriesAdapter

/**
 * F must be both a Fragment and a VKAppsCatalogFragmentImpl, so the delegate can use
 * requireContext and lifecycleActivity and also call openSection.
 */
internal class VKAppsCatalogCategoriesDelegate<F>(private val fragment: F)
    : VKAppsCatalogCategoriesContract.View where F : Fragment, F : VKAppsCatalogFragmentImpl {

    /**
     * requireContext throws if the fragment is not attached.
     */
    override fun getContext(): Context = fragment.requireContext()
    override val presenter: VKAppsCatalogCategoriesContract.Presenter =
        VKAppsCatalogCategoriesPresenter(this)
    /**
     * Kotlin initialises properties in declaration order, so presenter must stay above this line;
     * moved below, the adapter would receive a null presenter.
     */
    private val adapter = CategoriesAdapter(presenter)

    private lateinit var appBarLayout: AppBarLayout
    override lateinit var categoriesRecycler: RecyclerPaginatedView
    private lateinit var toolbar: Toolbar
    private lateinit var decoration: MilkshakeDecoration

    override fun onCreateView(context: Context, container: ViewGroup?): View? {
        return LayoutInflater.from(context).inflate(
            R.layout.vk_apps_catalog_section_details_fragment,
            container,
            false
        )
    }

    /**
     * Lets the presenter release work tied to the destroyed view.
     */
    override fun onDestroyView() {
        presenter.onDestroyView()
    }

    override fun onViewCreated(view: View, context: Context) {
        appBarLayout = view.findViewById(R.id.app_bar_layout)
        toolbar = configureToolbar(view, context)
        view.findViewById<AppBarShadowView>(R.id.shadow).setSeparatorAllowed(false)

        // Separators are inset by 16 dp, and the adapter acts as the provider that decides where
        // they go.
        decoration = MilkshakeDecoration(context)
            .setSeparatorHorizontalPadding(Screen.dp(16))
            .setProvider(adapter)

        // categoriesRecycler is lateinit and reachable by the presenter, so it is assigned before
        // onViewCreated and reloadCategories run; earlier access would throw.
        categoriesRecycler = view.findViewById<RecyclerPaginatedView>(R.id.details_list).apply {
            recyclerView.addItemDecoration(decoration)
            initLayoutManager(AbstractPaginatedView.LayoutType.LINEAR).buildAndSet()
            adapter = this@VKAppsCatalogCategoriesDelegate.adapter
            // Pull-to-refresh is off, so reloads happen only through the presenter.
            setSwipeRefreshEnabled(false)
        }
        presenter.onViewCreated()
        presenter.reloadCategories()
    }

    override fun showCategoriesResult(items: List<CatalogItem.Section.Category>) {
        adapter.setItems(items)
        // Moves accessibility focus to the toolbar once the new items are set.
        toolbar.requestAccessibilityFocus()
    }

    override fun showError() {
        categoriesRecycler.showError()
    }

    override fun openCategory(category: AppsCategory) {
        fragment.openSection(sectionId = category.sectionId, title = category.title)
    }

    private fun configureToolbar(view: android.view.View, context: Context) =
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            VkThemeHelperBase.setNavigationIconWithThemeColor(this, R.drawable.vk_icon_arrow_left_outline_28)
            setNavigationContentDescription(R.string.accessibility_toolbar_back)
            title = this.context.getString(R.string.vk_catalog_categories)
            // Does nothing if the fragment has no activity.
            setNavigationOnClickListener { fragment.lifecycleActivity?.onBackPressed() }
            setOnClickListenerWithLock { scrollToTop() }
            // Screen readers announce the toolbar's click action as scroll to top.
            modifyAccessibilityInfo {
                click(context, R.string.vk_accessibility_scroll_to_top)
            }
        }

    private fun scrollToTop() {
        // Null when the layout manager is not a LinearLayoutManager; -1 when no item is completely
        // visible. Both differ from 0 and lead to a scroll. For example, position 5 scrolls to 0
        // and expands the app bar, while 0 does nothing.
        val firstVisibleItem =
            (categoriesRecycler.recyclerView.layoutManager as? LinearLayoutManager)
                ?.findFirstCompletelyVisibleItemPosition()
        // Only scroll when the list is not already at its top
        if (firstVisibleItem != 0) {
            categoriesRecycler.recyclerView?.scrollToPosition(0)
            appBarLayout.setExpanded(true, true)
        }
    }
}
