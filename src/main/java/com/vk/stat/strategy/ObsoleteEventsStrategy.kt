/*
 * Age test for stored events; the comparison is strict, so an event exactly maxAgeMs old still
 * counts as fresh.
 */
package com.vk.stat.strategy

import java.util.concurrent.TimeUnit

/**
 * Which stored events are too old to send: those stored more than maxAgeMs ago.
 */
class ObsoleteEventsStrategy(val maxAgeMs: Long) {

    fun isObsolete(storedTimeMs: Long, nowMs: Long): Boolean = nowMs - storedTimeMs > maxAgeMs

    companion object {
        val DEFAULT = ObsoleteEventsStrategy(TimeUnit.DAYS.toMillis(7L))
    }
}
