/*
 * Supplies a recycled view pool and a layout inflater with no prefetching, and empties the pool
 * whenever the system reports low memory or a configuration change.
 */
package androidx.recyclerview.widget

import android.view.LayoutInflater

import androidx.recyclerview.widget.internal.runOnEachConfigurationChanged
import androidx.recyclerview.widget.internal.runOnEachLowMemory

class NoPrefetchingViewPoolProvider(val config: PoolConfig) : ViewPoolProvider {

    override val pool: RecyclerView.RecycledViewPool =
        RecyclerPoolExt(config.logger, config.viewTypes, detachListener)

    override val inflater: LayoutInflater = LayoutInflater.from(config.context)

    init {
        runOnEachLowMemory(config.context) {
            clearPool()
        }

        runOnEachConfigurationChanged(config.context) {
            clearPool()
        }
    }

    override fun startPrefetch() {
        // do nothing
    }

    override fun stopPrefetch() {
        // do nothing
    }

    /**
     * This getter has no backing field, so reading it while pool is being initialized above is
     * valid; only NONE mode gets a listener, which clears the whole pool.
     */
    private val detachListener: RecyclerPoolExt.DetachListener?
        get() = if (config.mode is PoolMode.NONE) {
            RecyclerPoolExt.DetachListener { clearPool() }
        } else {
            null
        }
}
