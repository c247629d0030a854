/*
 * Hosts one RecyclerView that fills the whole view and acts as the paginated view's content. The
 * adapter property reads and writes straight through to that list. initLayoutManager returns a
 * builder whose buildAndSet installs either a linear layout manager or a grid of two columns.
 */
package com.vk.lists

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A paged list shown in a [RecyclerView]. */
open class RecyclerPaginatedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbstractPaginatedView(context, attrs) {

    val recyclerView: RecyclerView = RecyclerView(context)

    init {
        // Index 0 puts the list first among the children, so views added later are drawn above it.
        addView(recyclerView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        showList()
    }

    override val contentView: View get() = recyclerView

    var adapter: RecyclerView.Adapter<*>?
        get() = recyclerView.adapter
        set(value) {
            recyclerView.adapter = value
        }

    override fun initLayoutManager(type: LayoutType): LayoutManagerBuilder = object : LayoutManagerBuilder(type) {
        override fun buildAndSet() {
            recyclerView.layoutManager = when (type) {
                LayoutType.LINEAR -> LinearLayoutManager(context)
                LayoutType.GRID -> GridLayoutManager(context, 2)
            }
        }
    }
}
