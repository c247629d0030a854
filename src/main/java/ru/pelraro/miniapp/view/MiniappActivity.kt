/*
 * Builds its whole layout in code: a search field, a categories row and a paginated list, stacked
 * vertically. The presenter drives the screen. Text edits go to it as queries, and it calls back
 * through the View methods to fill the list, show an error or open an app. The presenter is
 * started in onCreate and torn down in onDestroy.
 */
package ru.pelraro.miniapp.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import com.vk.core.util.Screen
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.RecyclerPaginatedView
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.app.catalog.section.AppsCategory
import com.vk.superapp.apps.redesignv2.adapter.catalog.CatalogItem
import com.vk.superapp.apps.redesignv2.categories.VKAppsCatalogCategoriesFragment
import com.vk.superapp.apps.redesignv2.search.VKAppsCatalogSearchContract
import com.vk.superapp.apps.redesignv2.search.VKAppsCatalogSearchPresenter

/**
 * The mini-apps screen of the account in "account_login": the apps catalog's search (before a
 * query, the catalog's apps) and a row that opens its categories.
 */
class MiniappActivity : AppCompatActivity(), VKAppsCatalogSearchContract.View {

    override val context: Context get() = this
    override lateinit var searchRecycler: RecyclerPaginatedView
    private val presenter = VKAppsCatalogSearchPresenter(this)
    private val apps = AppsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.menu_mini_app)
        val page = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val search = EditText(this).apply { hint = getString(R.string.vk_apps_catalog_search_hint) }
        val categories = row(getString(R.string.vk_catalog_categories)).apply { setOnClickListener { openCategories() } }
        // This is assigned before the presenter calls below, so the lateinit View property is set
        // by the time the presenter first runs.
        searchRecycler = RecyclerPaginatedView(this).apply {
            initLayoutManager(AbstractPaginatedView.LayoutType.LINEAR).buildAndSet()
            adapter = apps
        }
        page.addView(search)
        page.addView(categories)
        // A height of 0 with weight 1 lets the list take all the vertical space left after the
        // field and the row.
        page.addView(searchRecycler, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(page)
        // the catalog's categories cover the search while they show
        supportFragmentManager.addOnBackStackChangedListener {
            page.visibility = if (supportFragmentManager.backStackEntryCount > 0) View.GONE else View.VISIBLE
        }
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = presenter.onSearchQueryChanged(s.toString())
        })
        // Attach, view-created and the first load run in this order, and onDestroy undoes the
        // first two in reverse before super.onDestroy.
        presenter.onAttach()
        presenter.onViewCreated()
        presenter.reloadSearch()
    }

    override fun onDestroy() {
        presenter.onDestroyView()
        presenter.onDetach()
        super.onDestroy()
    }

    private fun openCategories() {
        // add, rather than replace, keeps the search page under the fragment; addToBackStack lets
        // Back remove the fragment, which fires the visibility listener.
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, VKAppsCatalogCategoriesFragment())
            .addToBackStack(null)
            .commit()
    }

    override fun showSearchResults(items: List<CatalogItem.Section.SingleApp>, reset: Boolean) {
        apps.show(items, reset)
    }

    /**
     * Only single-app entries of the placeholder are shown, other catalog items are dropped, and
     * the list is always replaced.
     */
    override fun showSearchPlaceholder(items: List<CatalogItem>) {
        apps.show(items.filterIsInstance<CatalogItem.Section.SingleApp>(), true)
    }

    override fun showError() {
        searchRecycler.showError()
    }

    override fun openApp(app: WebApiApplication, webViewUrl: String) {
        // A non-empty webViewUrl wins; an empty one falls back to the app's URL, and if that is
        // null nothing opens. Example: "" with a null app URL returns early.
        val url = webViewUrl.ifEmpty { app.webViewUrl } ?: return
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * The chosen category is not used; the categories fragment opens at its start.
     */
    override fun openCategory(category: AppsCategory) {
        openCategories()
    }

    private fun row(text: CharSequence) = TextView(this).apply {
        this.text = text
        setPadding(Screen.dp(16), Screen.dp(12), Screen.dp(16), Screen.dp(12))
    }

    /** The apps found (or the catalog's, before a query), by name; a tap opens the app. */
    private inner class AppsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val items = ArrayList<CatalogItem.Section.SingleApp>()

        /**
         * When reset is true, the items are cleared before the page is added; the whole list is
         * redrawn either way.
         */
        fun show(page: List<CatalogItem.Section.SingleApp>, reset: Boolean) {
            if (reset) items.clear()
            items.addAll(page)
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(row("")) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            (holder.itemView as TextView).text = item.item.app.title
            // The listener captures this bind's position, and a new listener replaces it whenever
            // the row is rebound.
            holder.itemView.setOnClickListener { presenter.openApp(item.item, item.item.sectionTrackCode, position) }
        }
    }
}
