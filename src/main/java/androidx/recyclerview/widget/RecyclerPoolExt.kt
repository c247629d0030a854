/*
 * Extends RecyclerView's pool in three ways. The constructor sets each view type's cap.
 * clearViewHolders scans every type's scrap heap to drop the holders built for one context. detach
 * tells the optional listener after the base class has run.
 */
package androidx.recyclerview.widget

import android.content.Context

/**
 * A view pool that keeps at most viewTypes[type] views of each listed view type, can drop the
 * views made with a given context, and tells [detachListener] when its RecyclerView is detached.
 */
class RecyclerPoolExt(
    private val logger: Logger,
    viewTypes: Map<Int, Int>,
    private val detachListener: DetachListener?
) : RecyclerView.RecycledViewPool() {

    fun interface DetachListener {
        fun onDetach()
    }

    init {
        viewTypes.forEach { (viewType, max) -> setMaxRecycledViews(viewType, max) }
    }

    /** Removes the pooled view holders whose views were made with [context]. */
    fun clearViewHolders(context: Context) {
        var removed = 0
        for (i in 0 until mScrap.size()) {
            val heap = mScrap.valueAt(i).mScrapHeap
            val sizeBefore = heap.size
            // An identity check, so only views made with this exact context object are removed.
            // Example: a heap of 5 with 3 matching holders keeps 2 and adds 3 to removed.
            heap.removeAll { it.itemView.context === context }
            removed += sizeBefore - heap.size
        }
        logger.log("cleared $removed view holders of $context")
    }

    override fun detach() {
        // The base pool detaches first, so the listener sees the pool already detached.
        super.detach()
        detachListener?.onDetach()
    }
}
