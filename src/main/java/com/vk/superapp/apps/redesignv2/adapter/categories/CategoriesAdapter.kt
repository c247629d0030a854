/*
 * Shows category rows in a RecyclerView, and as a MilkshakeProvider tells the list decoration
 * which rows get a separator. setItems replaces the whole list, and every created holder sends its
 * taps to the shared listener.
 */
package com.vk.superapp.apps.redesignv2.adapter.categories

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.ui.MilkshakeProvider
import com.vk.superapp.apps.redesignv2.adapter.catalog.CatalogItem
import com.vk.superapp.apps.redesignv2.adapter.holder.catalog.CategoryViewHolder
import com.vk.superapp.apps.redesignv2.mvp.CategoryClickListener

/** The catalog's categories, one row each, separated by lines; a tap goes to [listener]. */
class CategoriesAdapter(private val listener: CategoryClickListener) :
    RecyclerView.Adapter<CategoryViewHolder>(), MilkshakeProvider {

    private var items: List<CatalogItem.Section.Category> = emptyList()

    fun setItems(items: List<CatalogItem.Section.Category>) {
        this.items = items
        // No diff is computed between the old and new lists, so the whole list is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CategoryViewHolder(parent, listener)

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) = holder.bind(items[position])

    /** A line under every row but the last. */
    override fun getSeparatorType(position: Int): Int = if (position < items.size - 1) 1 else 0

    /**
     * No row gets extra section padding. For example, with 3 rows the separators are 1, 1, 0, with
     * no padding anywhere.
     */
    override fun getSectionPadding(position: Int): Int = 0
}
