package com.vk.stat.senddaemon

/**
 * Runs once, as a forced send.
 */
class OneTimeTask(
    initialTimeDelayMs: Boolean,
    delayBetweenExecutionMs: Long,
    action: (isForced: Boolean) -> Unit
) : SendTask(initialTimeDelayMs, delayBetweenExecutionMs, action)
