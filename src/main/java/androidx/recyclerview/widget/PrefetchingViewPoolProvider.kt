/*
 * Fills the view pool while the main thread has nothing else to do. startPrefetch registers an
 * idle handler on the main looper's queue, and each idle pass creates one view holder through the
 * adapter and puts it into the pool. The pool caps each view type at the count given in
 * config.viewTypes. The handler stays registered by returning true, and it removes itself by
 * returning false once every type is full, after stopPrefetch, or when creating a holder throws.
 */
package androidx.recyclerview.widget

import android.os.Looper
import android.os.MessageQueue
import android.view.LayoutInflater

/**
 * A view pool provider that fills its pool ahead of time: while prefetching is on, each time the
 * main thread is idle it creates one view holder of a view type whose pool is below its limit
 * (viewTypes[type]) with an adapter from config.adapterFactory, until every type is full.
 */
class PrefetchingViewPoolProvider(val config: PoolConfig) : ViewPoolProvider {

    override val pool: RecyclerView.RecycledViewPool = RecyclerPoolExt(config.logger, config.viewTypes, null)

    override val inflater: LayoutInflater = LayoutInflater.from(config.context)

    /**
     * Built on the first idle pass rather than at construction. No locking is needed because only
     * the idle handler, which runs on the main thread, reads it.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) { config.adapterFactory(config.context) }
    /**
     * Used only as the parent argument of createViewHolder.
     */
    private val parent by lazy(LazyThreadSafetyMode.NONE) { RecyclerView(config.context) }
    private var started = false

    private val idleHandler = MessageQueue.IdleHandler {
        // Picks the first type still below its cap, in the map's iteration order. Example: with
        // caps {1: 3, 2: 2}, three holders of type 1 pooled and none of type 2, this picks type 2.
        val viewType = config.viewTypes.entries.firstOrNull { pool.getRecycledViewCount(it.key) < it.value }?.key
        if (viewType == null || !started) {
            started = false
            return@IdleHandler false
        }
        try {
            pool.putRecycledView(adapter.createViewHolder(parent, viewType))
        } catch (e: Exception) {
            config.logger.log(e)
            started = false
            return@IdleHandler false
        }
        true
    }

    override fun startPrefetch() {
        if (started) return
        started = true
        Looper.getMainLooper().queue.addIdleHandler(idleHandler)
    }

    override fun stopPrefetch() {
        if (!started) return
        started = false
        Looper.getMainLooper().queue.removeIdleHandler(idleHandler)
    }
}
