/*
 * Stores toggles in a FeatureRepository, using three tables per storageName: server values, user
 * values, and metadata holding version and hash. Every getter reads its table in full through
 * readAll, so no state is kept in memory here. The userValue flag picks between the server table
 * and the user table. helper is built on this storage and reads and writes whole toggles through
 * it.
 */
package com.vk.toggle.internal.storage

import com.vk.toggle.FeatureStorage

/**
 * A [FeatureStorage] kept in the toggles database: server values, user values and the version
 * and hash each live in their own table named after storageName.
 */
class DbFeatureStorage(
    override val storageName: String,
    storageDBProvider: Lazy<FeatureRepository>
) : FeatureStorage {

    /**
     * The repository is taken from the Lazy on first use, not when the storage is built.
     */
    private val repository by storageDBProvider
    private val serverTable = "toggles_$storageName"
    private val userTable = "toggles_user_$storageName"
    private val metaTable = "toggles_meta_$storageName"

    /**
     * The helper is given this storage, so its restore and save go through the read and write
     * methods below.
     */
    override val helper: StorageHelper = ToggleStorageHelper(this)

    /**
     * Absent gives 0, while a stored value that is not an integer makes toInt throw.
     */
    override var version: Int
        get() = repository.readAll(metaTable)[KEY_VERSION]?.toInt() ?: 0
        set(value) = repository.write(metaTable, KEY_VERSION, value.toString())

    /**
     * Absent gives 0, while a stored value that is not a long makes toLong throw.
     */
    override var hash: Long
        get() = repository.readAll(metaTable)[KEY_HASH]?.toLong() ?: 0L
        set(value) = repository.write(metaTable, KEY_HASH, value.toString())

    /**
     * The storage counts as empty until a hash has been written, whatever toggle rows the other
     * tables hold.
     */
    override val isEmpty: Boolean
        get() = !repository.readAll(metaTable).containsKey(KEY_HASH)

    private fun table(userValue: Boolean) = if (userValue) userTable else serverTable

    override fun write(key: String, data: String, userValue: Boolean) = repository.write(table(userValue), key, data)

    /**
     * A key with no row gives an empty string rather than null.
     */
    override fun read(key: String, userValue: Boolean): String = repository.readAll(table(userValue))[key].orEmpty()

    override fun readForEach(userValue: Boolean, action: (FeatureStorage.StorageEntry) -> Unit) {
        repository.readAll(table(userValue)).forEach { (key, value) -> action(FeatureStorage.StorageEntry(key, value)) }
    }

    override fun contains(key: String, userValue: Boolean): Boolean = repository.readAll(table(userValue)).containsKey(key)

    override fun remove(key: String, userValue: Boolean) = repository.remove(table(userValue), key)

    /**
     * Drops both the server row and the user row for one key, leaving version and hash as they
     * are.
     */
    override fun removeAll(key: String) {
        repository.remove(serverTable, key)
        repository.remove(userTable, key)
    }

    /**
     * After this, version and hash read back as 0, and isEmpty is true.
     */
    override fun removeAll() {
        repository.removeAll(serverTable)
        repository.removeAll(userTable)
        repository.removeAll(metaTable)
    }

    private companion object {
        const val KEY_VERSION = "version"
        const val KEY_HASH = "hash"
    }
}
