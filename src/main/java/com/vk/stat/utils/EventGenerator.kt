/*
 * Builds one serialized scheme event from a StatEvent and advances the given mutable EventState in
 * place, so the caller sees the new id and time through the same object. Ids chain: with
 * lastEventId 41, the event gets id 42 and prevEventId 41, and the state then holds 42 and the new
 * timestamp.
 */
package com.vk.stat.utils

import com.vk.stat.Stat
import com.vk.stat.model.ProductStatEvent
import com.vk.stat.model.StatBenchmark
import com.vk.stat.model.StatEvent
import com.vk.stat.scheme.GsonProvider
import com.vk.stat.scheme.SchemeStat

/**
 * Turns a StatEvent into the JSON text that is stored and later sent, and moves the state on to
 * that event. An event of an unknown kind gives an empty string and leaves the state alone.
 */
class EventGenerator {

    fun generateEvent(
        currentTimestamp: Long,
        event: StatEvent,
        state: EventState,
        navigationListener: Stat.NavigationListener?
    ): String {
        val id = state.lastEventId + 1
        val item: Any = when (event) {
            is ProductStatEvent -> SchemeStat.EventProductMain.create(
                id = id,
                prevEventId = state.lastEventId,
                timestamp = currentTimestamp,
                screen = event.screen,
                payload = event.payload
            ).also {
                // A clock that went back would put this event before the one saved earlier.
                if (currentTimestamp < state.lastTimestamp) {
                    // The listener is only told: the event is still built, and the state still
                    // moves to the earlier time.
                    navigationListener?.onInvalidTimestamp(it)
                }
            }
            is StatBenchmark -> SchemeStat.EventBenchmarkMain.create(
                id = id,
                prevEventId = state.lastEventId,
                timestamp = currentTimestamp,
                payload = event.payload
            )
            else -> return ""
        }
        // The state moves only after a known event is built; an unknown kind returns before this
        // point, so it uses up no id.
        state.lastEventId = id
        state.lastTimestamp = currentTimestamp
        return GsonProvider.gson.toJson(item)
    }
}
