/*
 * A base for catalog row holders. It inflates the given layout into the parent without attaching
 * it, and bind stores the row before calling the subclass's onBind.
 */
package com.vk.superapp.apps.redesignv2.adapter.holder.catalog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.vk.superapp.apps.redesignv2.adapter.catalog.CatalogItem

/** A row of the catalog made from the layout [layoutId]; [item] is the row it shows now. */
abstract class VKAppsCatalogSectionViewHolder<T : CatalogItem>(@LayoutRes layoutId: Int, container: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(container.context).inflate(layoutId, container, false)) {

    /**
     * Set only by bind, so reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var item: T
        private set

    fun bind(item: T) {
        // Stored before onBind, so onBind and any later click handler see the current row.
        this.item = item
        onBind(item)
    }

    protected abstract fun onBind(item: T)
}
