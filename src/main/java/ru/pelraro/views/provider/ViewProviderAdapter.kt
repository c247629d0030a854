/*
 * Reports exactly one item, builds its holder from the provider's view for the parent list, and
 * calls setupView on every bind, so whatever it sets is applied again each time the row is
 * rebound.
 */
package ru.pelraro.views.provider

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter of one row, whose view the [ViewProvider] makes and sets up.
 */
open class ViewProviderAdapter(
    private val viewProvider: ViewProvider
) : RecyclerView.Adapter<ViewProviderAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(viewProvider.createView(parent))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        viewProvider.setupView(holder.itemView)
    }
}
