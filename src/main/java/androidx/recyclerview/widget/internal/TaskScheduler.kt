/*
 * Wraps a Handler, which defaults to the main looper, so tasks can be posted and cancelled by
 * their Runnable instance.
 */
package androidx.recyclerview.widget.internal

import android.os.Handler
import android.os.Looper

/** Runs tasks on the main thread, after an optional delay in milliseconds. */
internal class TaskScheduler(private val handler: Handler = Handler(Looper.getMainLooper())) {

    fun schedule(task: Runnable, delayMs: Long = 0L) {
        handler.postDelayed(task, delayMs)
    }

    fun cancel(task: Runnable) {
        // Removes only pending posts of this same Runnable; a run already in progress is not
        // stopped.
        handler.removeCallbacks(task)
    }
}
