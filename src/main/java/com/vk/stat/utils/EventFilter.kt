/*
 * Permissive base filter: every event passes, product sending is never disallowed, and every
 * network-event kind is off. Every method is open, so a subclass overrides only the answers it
 * changes.
 */
package com.vk.stat.utils

import com.vk.stat.model.StatEvent

/**
 * Decides which events Stat keeps and sends. This default keeps every event, sends product
 * events, and has no network-event tracking; an app sets its own through Stat.setEventFilter.
 */
open class EventFilter {

    open fun isAvailable(event: StatEvent, isLoggedOut: Boolean): Boolean = true

    open fun isNetworkEventsAvailable(): Boolean = false

    open fun isImageNetworkEventsAvailable(): Boolean = false

    open fun isAudioNetworkEventsAvailable(): Boolean = false

    open fun disallowProductEventsSend(): Boolean = false

    /** Drops whatever the filter has learned; this default has no state. */
    open fun clear() = Unit
}
