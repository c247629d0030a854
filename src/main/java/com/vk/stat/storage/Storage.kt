/*
 * Contract for an event queue kept per sequence, product or benchmark: save appends, restore hands
 * out a batch plus stale ids, remove deletes exactly those ids, and removeAll and clear drop whole
 * sequences.
 */
package com.vk.stat.storage

/**
 * Keeps the generated events (JSON strings) until they are sent, product and benchmark events
 * apart.
 */
interface Storage {

    fun save(importantEvent: Boolean, product: Boolean, data: String)

    /**
     * The events to send now with their indexes, and the indexes of the events too old to send.
     * A forced restore takes a larger batch.
     */
    fun restore(product: Boolean, isForced: Boolean): StorageData

    /** Removes the events at storageData's indexes and obsoleteIndexes. */
    fun remove(product: Boolean, isForced: Boolean, storageData: StorageData)

    fun removeAll(product: Boolean, isForced: Boolean)

    fun clear()

    data class StorageData(
        val data: List<String>? = null,
        val indexes: List<Long>? = null,
        val obsoleteIndexes: List<Long>? = null
    )
}
