/*
 * Wraps an old and a new storage during a migration: reads, contains, isEmpty and the hash and
 * version getters all go to the old one, while every write, removal and setter goes to both.
 * readForEach copies each entry it visits into the new storage before passing it on, so one full
 * pass fills the target. The migrated flag in the default preferences is set as soon as an
 * instance is built, before any entries have been copied.
 */
package com.vk.toggle.internal.storage

import com.vk.core.preference.Preference
import com.vk.toggle.FeatureStorage

class MigrationStorage(private val migrateFrom: FeatureStorage, private val migrateTo: FeatureStorage) : FeatureStorage {

    override var hash: Long
        get() {
            return migrateFrom.hash
        }
        set(hash) {
            migrateFrom.hash = hash
            migrateTo.hash = hash
        }

    override var version: Int
        get() {
            return migrateFrom.version
        }
        set(version) {
            migrateFrom.version = version
            migrateTo.version = version
        }

    init {
        setMigrated()
    }

    override val helper: StorageHelper = ToggleStorageHelper(this)

    override val storageName: String
        get() = migrateFrom.storageName

    override fun contains(key: String, userValue: Boolean): Boolean {
        return migrateFrom.contains(key, userValue)
    }

    override val isEmpty: Boolean
        get() {
            return migrateFrom.isEmpty
        }

    override fun read(key: String, userValue: Boolean): String {
        return migrateFrom.read(key, userValue)
    }

    override fun readForEach(userValue: Boolean, action: (FeatureStorage.StorageEntry) -> Unit) {
        // Each entry goes to migrateTo under the same userValue set it was read from.
        migrateFrom.readForEach(userValue) { entry ->
            migrateTo.write(entry.key, entry.value, userValue)

            action(entry)
        }
    }

    override fun remove(key: String, userValue: Boolean) {
        migrateFrom.remove(key, userValue)
        migrateTo.remove(key, userValue)
    }

    override fun removeAll() {
        migrateFrom.removeAll()
        migrateTo.removeAll()
    }

    override fun write(key: String, data: String, userValue: Boolean) {
        migrateFrom.write(key, data, userValue)
        migrateTo.write(key, data, userValue)
    }

    override fun removeAll(key: String) {
        migrateFrom.removeAll(key)
        migrateTo.removeAll(key)
    }

    companion object {

        /**
         * Read from the default preference file and false until setMigrated has run once.
         */
        internal val isMigrated: Boolean
            get() = Preference.getDefault().getBoolean("pref_db_migrated", false)

        internal fun setMigrated() {
            Preference.getDefault().edit().putBoolean("pref_db_migrated", true).apply()
        }
    }
}
