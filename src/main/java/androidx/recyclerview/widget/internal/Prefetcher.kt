/*
 * Runs prefetch work through a TaskScheduler: offered tasks go into a thread-safe priority queue,
 * and one inner Runnable passes that queue to the subclass's tryPrefetch. start and stop toggle
 * the started flag, and stop also clears pending tasks and cancels the check. The value
 * tryPrefetch returns is divided by 1_000_000 to give the next check's delay, e.g. 5_000_000
 * becomes 5.
 */
package androidx.recyclerview.widget.internal

import androidx.recyclerview.widget.RecyclerView
import java.util.Queue
import java.util.concurrent.PriorityBlockingQueue

internal abstract class Prefetcher(protected val scheduler: TaskScheduler) {
    private var started = false
    private val taskQueue = PriorityBlockingQueue<PrefetchTask>()
    private val checker = CheckPrefetchQueue()

    fun offer(task: PrefetchTask) {
        val isEmpty = taskQueue.isEmpty()
        taskQueue.offer(task)
        // A check is scheduled here only when the queue was empty before this offer and the
        // prefetcher is started.
        if (isEmpty && started) {
            scheduler.schedule(checker)
        }
    }

    fun start() {
        if (started) {
            return
        }
        started = true
        scheduler.schedule(checker)
        onStart()
    }

    fun stop() {
        if (!started) {
            return
        }
        started = false
        taskQueue.clear()
        scheduler.cancel(checker)
        onStop()
    }

    open fun onStart() {
    }

    open fun onStop() {
    }

    abstract fun tryPrefetch(queue: Queue<PrefetchTask>): Long


    private inner class CheckPrefetchQueue : Runnable {
        override fun run() {
            val delayTime = try {
                tryPrefetch(taskQueue)
            } catch (e: Throwable) {
                // If tryPrefetch throws, the task at the head is reported through its own
                // callback, and this run schedules no further check.
                val task = taskQueue.peek()
                task?.callback?.logException(task, e)
                return
            }
            if (started && taskQueue.isNotEmpty()) {
                scheduler.schedule(this, delayTime / 1_000_000)
            }
        }
    }

    interface Callback {

        fun needToPrefetch(prefetchTask: PrefetchTask): Boolean

        fun createViewHolder(viewType: Int): RecyclerView.ViewHolder

        fun saveViewHolder(viewHolder: RecyclerView.ViewHolder)

        fun willCreateInTime(viewType: Int, priority: Long, allocTime: Long): Boolean

        fun saveCreateTime(viewType: Int, createTime: Long)

        fun log(prefetchTask: PrefetchTask, str: String)

        fun logException(prefetchTask: PrefetchTask, throwable: Throwable)
    }
}
