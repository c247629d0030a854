/*
 * Contract for a runner of SendTasks: start it, then add tasks; the empty variant reports not
 * started and drops every task.
 */
package com.vk.stat.senddaemon

interface SendDaemon {
    fun isStarted(): Boolean

    fun start()

    fun addTask(task: SendTask)

    /**
     * The daemon for unit-test mode: nothing is ever sent, so tasks are dropped.
     */
    class EmptySendDaemon : SendDaemon {
        override fun isStarted(): Boolean = false

        override fun start() = Unit

        override fun addTask(task: SendTask) = Unit
    }
}
