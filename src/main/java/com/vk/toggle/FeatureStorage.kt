/*
 * Key-value storage contract for feature toggles, with a version, a hash and a helper, plus
 * per-key reads, writes and removals that take a userValue flag. EMPTY is a no-op implementation.
 * It stores nothing, reads return "" or false, version and hash stay 0 and their setters discard
 * the value.
 */
package com.vk.toggle

import com.vk.toggle.internal.storage.StorageHelper
import com.vk.toggle.internal.storage.ToggleStorageHelper

interface FeatureStorage {

    val storageName: String

    val isEmpty: Boolean

    var version: Int

    var hash: Long

    val helper: StorageHelper

    fun write(key: String, data: String, userValue: Boolean = false)

    fun read(key: String, userValue: Boolean = false): String

    fun readForEach(userValue: Boolean = false, action: (StorageEntry) -> Unit)

    fun contains(key: String, userValue: Boolean = false): Boolean

    fun remove(key: String, userValue: Boolean = false)

    fun removeAll(key: String)

    fun removeAll()

    /**
     * Holds one key and its stored string as passed to readForEach.
     */
    data class StorageEntry(val key: String, val value: String)

    companion object {

        // Use this where a FeatureStorage is required but nothing should persist, since every
        // write is dropped.
        val EMPTY: FeatureStorage = object : FeatureStorage {

            override var version: Int
                get() = 0
                set(value) {}

            override val isEmpty: Boolean = true

            override fun write(key: String, data: String, userValue: Boolean) = Unit

            override fun read(key: String, userValue: Boolean): String = ""

            override fun readForEach(userValue: Boolean, action: (StorageEntry) -> Unit) = Unit

            override fun contains(key: String, userValue: Boolean): Boolean = false

            override fun remove(key: String, userValue: Boolean) = Unit

            override fun removeAll(key: String) = Unit

            override fun removeAll() = Unit

            override var hash: Long
                get() = 0
                set(value) {}

            override val storageName: String = "EMPTY"

            // The helper is built around this same no-op instance, so anything it reads or writes
            // through the storage goes nowhere.
            override val helper: StorageHelper = ToggleStorageHelper(this)
        }
    }

}
