/*
 * Describes one pending prefetch, and compares tasks by priority alone, so a priority queue
 * returns the lowest value first.
 */
package androidx.recyclerview.widget.internal

internal data class PrefetchTask(
    val callback: Prefetcher.Callback,
    val viewType: Int,
    private val priority: Int,
    val generation: Int,
): Comparable<PrefetchTask> {
    override fun compareTo(other: PrefetchTask): Int = priority.compareTo(other.priority)
}
