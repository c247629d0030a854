/*
 * Carries saveImmediately to Stat.save inside the event's own storeImmediately flag.
 */
package com.vk.stat.model.builders

import com.vk.stat.Stat
import com.vk.stat.model.StatEvent

/**
 * Stat.save as the builders call it with saveImmediately: the event is stored before the call
 * returns when saveImmediately is set.
 */
internal fun Stat.save(event: StatEvent, important: Boolean, saveImmediately: Boolean) {
    // Set first, so the flag is already in place when Stat.save reads it.
    event.storeImmediately = saveImmediately
    save(event, important = important)
}
