/*
 * Until start, tasks only wait in pending; after it, schedule passes each task to the single
 * scheduler thread.
 */
package com.vk.stat.senddaemon

import android.util.Log
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Runs the send tasks on a scheduler thread of its own. The tasks given here and those added
 * before start() are scheduled by start(); tasks added later are scheduled at once.
 */
class RealSendDaemon(tasks: List<SendTask>) : SendDaemon {

    /**
     * Lazy, so no thread exists before the first task is scheduled; having a single thread keeps
     * runs from overlapping.
     */
    private val scheduler: ScheduledExecutorService by lazy {
        Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "VKStatsSendDaemon") }
    }

    private val pending = ArrayList<SendTask>(tasks)

    @Volatile
    private var started = false

    override fun isStarted(): Boolean = started

    /**
     * Shares its lock with addTask, so a task added while start drains the queue is scheduled
     * exactly once.
     */
    @Synchronized
    override fun start() {
        if (started) return
        started = true
        pending.forEach { schedule(it) }
        pending.clear()
    }

    @Synchronized
    override fun addTask(task: SendTask) {
        if (started) schedule(task) else pending += task
    }

    private fun schedule(task: SendTask) {
        // A recurring task's delay counts from the end of one run to the start of the next. An
        // initial delay of 1000 and a delay of 60000 run it after 1 s, then 60 s after each run
        // ends. Every other task runs once, forced.
        when (task) {
            is RecurringSendTask -> scheduler.scheduleWithFixedDelay(
                { run(task, isForced = false) },
                task.initialDelayMs,
                task.delayBetweenExecutionMs,
                TimeUnit.MILLISECONDS
            )
            else -> scheduler.schedule({ run(task, isForced = true) }, task.initialDelayMs, TimeUnit.MILLISECONDS)
        }
    }

    private fun run(task: SendTask, isForced: Boolean) {
        // A failing run must not cancel the later runs of a recurring task.
        try {
            task.action(isForced)
        } catch (t: Throwable) {
            Log.w("Stat", "send task failed", t)
        }
    }
}
