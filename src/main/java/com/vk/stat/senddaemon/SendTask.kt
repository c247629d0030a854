/*
 * Holds a send job's schedule and action; initialDelayMs derives the first wait from the flag,
 * e.g. the flag set with 60000 between runs gives 60000, and the flag clear gives 0.
 */
package com.vk.stat.senddaemon

/**
 * A send job for a SendDaemon. With initialTimeDelayMs set, the first run waits
 * delayBetweenExecutionMs; otherwise it runs at once. The action is told whether the send was
 * forced (asked for now) or a regular one.
 */
abstract class SendTask(
    val initialTimeDelayMs: Boolean,
    val delayBetweenExecutionMs: Long,
    val action: (isForced: Boolean) -> Unit
) {
    val initialDelayMs: Long
        get() = if (initialTimeDelayMs) delayBetweenExecutionMs else 0L
}
