/*
 * Defines the key-value table store behind DbFeatureStorage, where each table is addressed by
 * name.
 */
package com.vk.toggle.internal.storage

/**
 * The toggles database that the host app hands to [DbFeatureStorage]: named tables of key-value
 * rows.
 */
interface FeatureRepository {

    /**
     * DbFeatureStorage reads a whole table even for a single-key lookup, so this is called once
     * per lookup.
     */
    fun readAll(table: String): Map<String, String>

    fun write(table: String, key: String, value: String)

    fun remove(table: String, key: String)

    fun removeAll(table: String)
}
