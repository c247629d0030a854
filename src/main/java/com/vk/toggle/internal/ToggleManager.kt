/*
 * Answers toggle lookups for the features the client supports and keeps their server values in
 * sync. init points the manager at a storage and loads the user's saved values into
 * debugMemoryStorage. getFeatureImpl checks the user's value first, then the in-memory server
 * cache, then the storage, caching what it restores. sync sends the current server values to the
 * update source, and applyUpdates writes the answer into both storage and cache. The lookup, init,
 * clear and apply methods share one lock, and an atomic flag allows only one sync at a time.
 */
package com.vk.toggle.internal

import com.vk.log.L
import com.vk.toggle.FeatureManager
import com.vk.toggle.FeatureStorage
import com.vk.toggle.garbage.FeatureSet
import com.vk.toggle.internal.storage.FeatureStorageImpl
import com.vk.toggle.internal.storage.PriorityFeatureStorage
import com.vk.toggle.internal.storage.UserFeatureStorage
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Keeps the toggles of the features the client knows and answers for them. Server values live in
 * the storage (read once, then kept in memory); a value the user set takes priority over the
 * server's. sync() asks the update source for new server values and stores them.
 */
open class ToggleManager {

    /**
     * storageName selects the storage files, so several managers can live side by side.
     */
    data class Config(
        val storageName: String? = null,
        val featureSets: List<FeatureSet> = emptyList(),
        val updateSource: FeatureManager.FeatureUpdateSource? = null
    )

    /** The keys of all feature sets the manager was given, in their order, each once. */
    class SupportedFeatures(private val sets: List<FeatureSet>) {
        /**
         * The set is rebuilt on every call, keeping the order of first appearance. For example,
         * sets [a, b] and [b, c] give {a, b, c}.
         */
        fun getSupportedFeatures(): Set<String> = sets.flatMapTo(LinkedHashSet()) { it.keys }
    }

    @Volatile
    var features: SupportedFeatures = SupportedFeatures(emptyList())
        private set

    /**
     * This is the placeholder until init installs the real storage.
     */
    @Volatile
    var storage: FeatureStorage = FeatureStorage.EMPTY
        private set

    /** The user's values, which take priority over the server's. */
    val debugMemoryStorage: PriorityFeatureStorage = UserFeatureStorage()

    /**
     * This is the in-memory copy of server toggles restored from storage, guarded by the manager's
     * lock.
     */
    private val serverToggles = HashMap<String, FeatureManager.Toggle>()
    private var updateSource: FeatureManager.FeatureUpdateSource? = null
    /**
     * The flag is true from the moment a sync starts until its stream errors or completes.
     */
    private val syncing = AtomicBoolean(false)

    @Synchronized
    open fun init(config: Config) {
        // Each init replaces the storage and empties both caches, so nothing from an earlier
        // config is left in memory.
        storage = FeatureStorageImpl(config.storageName.orEmpty())
        features = SupportedFeatures(config.featureSets)
        updateSource = config.updateSource
        serverToggles.clear()
        debugMemoryStorage.clear()
        // The user's values are restored from storage into memory here, so they survive a restart.
        storage.readForEach(userValue = true) { entry ->
            debugMemoryStorage.set(entry.key, storage.helper.restore(entry.key, true))
        }
    }

    fun isToggleUsed(key: String): Boolean = features.getSupportedFeatures().contains(key)

    /**
     * An absent toggle counts as disabled.
     */
    fun isFeatureEnabled(type: FeatureManager.FeatureType): Boolean = getFeature(type)?.enable ?: false

    fun getFeature(type: FeatureManager.FeatureType): FeatureManager.Toggle? = getFeatureImpl(type.key, true)

    /**
     * The toggle for key: the user's value when withUserValue is set and the user has one, else the
     * server's; null when neither is stored.
     */
    @Synchronized
    fun getFeatureImpl(key: String, withUserValue: Boolean): FeatureManager.Toggle? {
        // When withUserValue is set, a user value takes priority over any server value.
        if (withUserValue) {
            debugMemoryStorage.get(key)?.let { return it }
        }
        serverToggles[key]?.let { return it }
        // A missing key is not cached, so later lookups check the storage again.
        if (!storage.contains(key, false)) return null
        // Each server toggle is restored from storage once and then served from memory.
        return storage.helper.restore(key, false).also { serverToggles[key] = it }
    }

    /** Forgets every toggle, stored and in memory, the user's ones too. */
    @Synchronized
    fun clearFeatures() {
        // Clears storage and both caches, and resets the update source, so the next sync starts
        // from nothing.
        storage.removeAll()
        serverToggles.clear()
        debugMemoryStorage.clear()
        updateSource?.reset()
    }

    /**
     * This can return true just before another thread sets the flag; sync itself rechecks it
     * atomically.
     */
    fun canSync(): Boolean = updateSource != null && !syncing.get()

    /**
     * Sends the supported keys with their current server values and stored version to the update
     * source; its answer becomes the new server state. One sync runs at a time.
     */
    fun sync() {
        // With no update source, sync does nothing.
        val source = updateSource ?: return
        // Only the caller that flips the flag from false to true goes on; a concurrent call
        // returns at once.
        if (!syncing.compareAndSet(false, true)) return
        // Values are looked up with withUserValue false, so user values are never sent. A key with
        // no stored value is sent as a bare Toggle(key).
        val request = FeatureManager.SupportedToggles(
            storage.version,
            features.getSupportedFeatures().map { getFeatureImpl(it, false) ?: FeatureManager.Toggle(it) }
        )
        // If subscribe throws synchronously, the flag is cleared so later syncs can still run, and
        // the error is rethrown.
        try {
            // applyUpdates runs for each emitted answer, and the flag is cleared on error or
            // completion.
            source.getUpdates(request).subscribe(
                { applyUpdates(it) },
                { error ->
                    L.e(error)
                    syncing.set(false)
                },
                { syncing.set(false) }
            )
        } catch (t: Throwable) {
            syncing.set(false)
            throw t
        }
    }

    /**
     * The answer is the full server state: its toggles replace the stored ones, and a stored key it
     * lacks is removed.
     */
    @Synchronized
    private fun applyUpdates(toggles: FeatureManager.SupportedToggles) {
        // For example, stored {a, b} and received {b, c} remove a, then save b and c.
        val received = toggles.toggles.associateBy { it.key }
        val stale = ArrayList<String>()
        storage.readForEach(userValue = false) { entry ->
            if (entry.key !in received) stale += entry.key
        }
        stale.forEach { storage.remove(it, false) }
        // The cache is emptied before refilling, so memory holds exactly the received toggles.
        serverToggles.clear()
        received.values.forEach { toggle ->
            storage.helper.save(toggle, false)
            serverToggles[toggle.key] = toggle
        }
        storage.version = toggles.version
        // The hash is taken over the (key, enable, value) triples in the received order, so the
        // same toggles in a different order usually give a different hash.
        storage.hash = toggles.toggles.map { Triple(it.key, it.enable, it.value) }.hashCode().toLong()
        L.d("toggles synced: version=${toggles.version} count=${received.size}")
    }
}
