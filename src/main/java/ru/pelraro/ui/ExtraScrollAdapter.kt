/*
 * Adapter for one extra row after a list's content, whose view comes from the ViewProvider; the
 * row counts only while enabled, and the enable and disable calls tell the RecyclerView when it is
 * inserted or removed.
 */
package ru.pelraro.ui

import android.view.ViewGroup
import android.view.View
import ru.pelraro.ui.fragments.mailbox.pulltonavigate.ExtraScrollDelegate
import ru.pelraro.views.provider.ViewProvider
import ru.pelraro.views.provider.ViewProviderAdapter

/**
 * The row after a list's content that gives the list room to be pulled further (pull to navigate);
 * its view comes from the [ViewProvider]. Disabled (the user let go), the list drops the row and
 * springs back; enabled again, the row is back.
 */
class ExtraScrollAdapter(viewProvider: ViewProvider) : ViewProviderAdapter(viewProvider), ExtraScrollDelegate {

    private var extraScrollView: View? = null
    private var enabled = true

    override fun getItemCount(): Int = if (enabled) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        super.onCreateViewHolder(parent, viewType).also { extraScrollView = it.itemView }

    override fun getExtraScrollView(): View? = extraScrollView

    override fun enableExtraScroll() {
        // Notifying only on a real change keeps the reported count and the notifications in step.
        if (!enabled) {
            enabled = true
            notifyItemInserted(0)
        }
    }

    override fun disableExtraScroll() {
        if (enabled) {
            enabled = false
            notifyItemRemoved(0)
        }
    }
}
