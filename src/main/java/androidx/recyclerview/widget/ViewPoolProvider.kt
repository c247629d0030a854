/*
 * Describes a holder of a recycled view pool and an inflater, with default pool-clearing helpers
 * and prefetch hooks.
 */
package androidx.recyclerview.widget

import android.content.Context
import android.view.LayoutInflater

interface ViewPoolProvider {

    val pool: RecyclerView.RecycledViewPool

    val inflater: LayoutInflater

    fun clearPool() {
        pool.clear()
    }

    /**
     * Returns null and does nothing unless the pool is a RecyclerPoolExt.
     */
    fun clearVhWithContext(context: Context): Unit? {
        val recycledViewPool = pool
        return if (recycledViewPool is RecyclerPoolExt) {
            recycledViewPool.clearViewHolders(context)
        } else {
            null
        }
    }

    fun startPrefetch()

    fun stopPrefetch()

}
