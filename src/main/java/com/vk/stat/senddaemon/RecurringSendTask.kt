package com.vk.stat.senddaemon

/**
 * Runs again and again, delayBetweenExecutionMs apart, as a regular (not forced) send.
 */
class RecurringSendTask(
    initialTimeDelayMs: Boolean,
    delayBetweenExecutionMs: Long,
    action: (isForced: Boolean) -> Unit
) : SendTask(initialTimeDelayMs, delayBetweenExecutionMs, action)
