/*
 * Persists one EventState per sequence, keyed by the product flag; restoreState gives null before
 * any save.
 */
package com.vk.stat.storage.state

import com.vk.stat.utils.EventState

/**
 * Keeps the event state of the product and the benchmark sequence across launches.
 */
interface EventStateStorage {
    fun restoreState(product: Boolean): EventState?

    fun saveState(state: EventState, product: Boolean)
}
