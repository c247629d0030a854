/*
 * Shows one catalog section's apps by title. onViewCreated sets up the toolbar and the linear
 * paginated list, then load requests AppsGetVKApps for the "section_id" argument. The adapter is
 * replaced with the apps of all returned sections, one TextView row each. The single load
 * subscription is kept so that a retry or the view's destruction can dispose it.
 */
package com.vk.superapp.apps.redesignv2.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.RecyclerPaginatedView
import com.vk.palette.VkThemeHelperBase
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.api.internal.requests.app.AppsGetVKApps
import com.vk.superapp.apps.R
import com.vk.superapp.apps.redesignv2.BaseCatalogStyledFragment
import com.vk.superapp.apps.redesignv2.VKAppsCatalogErrorViewConfigurationImpl
import com.vk.superapp.core.utils.WebLogger
import io.reactivex.rxjava3.disposables.Disposable

/** A section of the catalog (arguments "section_id", "title"): the apps that it lists, by name. */
class VKAppsCatalogSectionDetailsFragment : BaseCatalogStyledFragment() {

    /**
     * Holds at most one load at a time; each new load disposes the previous one first.
     */
    private var loading: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.vk_apps_catalog_section_details_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            VkThemeHelperBase.setNavigationIconWithThemeColor(this, R.drawable.vk_icon_arrow_left_outline_28)
            setNavigationContentDescription(R.string.accessibility_toolbar_back)
            // A missing "title" argument leaves the toolbar without a title.
            title = arguments?.getString("title")
            // lifecycleActivity is null while the fragment is detached or its activity is
            // finishing, so a late tap does nothing.
            setNavigationOnClickListener { lifecycleActivity?.onBackPressed() }
        }
        val list = view.findViewById<RecyclerPaginatedView>(R.id.details_list)
        list.initLayoutManager(AbstractPaginatedView.LayoutType.LINEAR).buildAndSet()
        list.errorConfiguration = VKAppsCatalogErrorViewConfigurationImpl(view.context)
        // Retry from the error view repeats load on the same list.
        list.setOnReloadRetryClickListener { load(list) }
        load(list)
    }

    private fun load(list: RecyclerPaginatedView) {
        list.showLoading()
        loading?.dispose()
        // A missing "section_id" argument is sent as an empty string rather than skipping the
        // request.
        loading = WebApiRequest.toUiObservable(AppsGetVKApps(arguments?.getString("section_id").orEmpty()))
            .subscribe({ sections ->
                list.adapter = AppsAdapter(sections.flatMap { it.apps })
                list.showList()
            }, { error ->
                WebLogger.e(error)
                list.showError(error)
            })
    }

    override fun onDestroyView() {
        // Disposing here stops a pending answer from touching the list of a destroyed view.
        loading?.dispose()
        super.onDestroyView()
    }

    /**
     * Each row is a TextView built in code, padded 16dp on the sides and 12dp above and below,
     * showing the app's title.
     */
    private class AppsAdapter(private val apps: List<WebApiApplication>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = apps.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            TextView(parent.context).apply { setPadding(Screen.dp(16), Screen.dp(12), Screen.dp(16), Screen.dp(12)) }
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = apps[position].title
        }
    }
}
