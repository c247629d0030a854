/*
 * Wraps another toggle update source and decides, on each update, whether the app gets the server
 * toggles or a stored stable set, so that toggle versions which coincide with repeated crashes can
 * be avoided. getUpdates zips the server result with two database reads: the stable (fallback)
 * set, and the penultimate set copied from current storage. resolveStorage then picks one of them
 * using the crash detector and the persisted settings, and the choice is converted back to
 * SupportedToggles. The settings hold the start version, the last remote version, the fallback
 * flag and the dangerous versions, and each resolution reads and rewrites them, so a result
 * depends on earlier launches.
 */
package com.vk.toggle.disabler

import android.annotation.SuppressLint
import com.vk.log.L
import com.vk.toggle.FeatureManager.FeatureUpdateSource
import com.vk.toggle.FeatureManager.SupportedToggles
import com.vk.toggle.internal.storage.DbFeatureStorage
import com.vk.toggle.internal.storage.FeatureRepository
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject

@SuppressLint("ApplySharedPref")
class AutoFeatureDisablingSource internal constructor(
    storageName: String,
    private val featureSource: FeatureUpdateSource,
    private val crashDetector: AutoFeatureDisablingDetector,
    private val settings: AutoFeatureDisablingSettings,
    private val statReporter: AutoFeatureDisablingReporter?,
    storageDbProvider: Lazy<FeatureRepository>
) : FeatureUpdateSource {

    companion object {
        const val LOG_TAG = "TOGGLE_DISABLER"

        /**
         * Clears lastUsedStorage, then copies every row of currentStorage into it, along with the
         * hash and version, while parsing each value into JSON for the in-memory copy; a stored
         * value that is not valid JSON makes JSONObject throw, which fails the stream.
         */
        private fun readAndUpdatePenultimateStorage(source: AutoFeatureDisablingSource): MemoryFeatureStorage {
            val map = HashMap<String, JSONObject>()

            source.lastUsedStorage.removeAll()
            source.currentStorage.readForEach {
                source.lastUsedStorage.write(it.key, it.value)
                map[it.key] = JSONObject(it.value)
            }

            source.lastUsedStorage.hash = source.currentStorage.hash
            source.lastUsedStorage.version = source.currentStorage.version

            L.d(LOG_TAG, "Penultimate storage size = " + map.size + ", version = " + source.lastUsedStorage.version)

            return MemoryFeatureStorage(source.lastUsedStorage.version, map)
        }

        /**
         * Reads the stable storage as it is; unlike the penultimate read, it writes nothing.
         */
        private fun readFallbackStorage(source: AutoFeatureDisablingSource): MemoryFeatureStorage {
            L.d(LOG_TAG, "Reading fallback storage")
            val map = HashMap<String, JSONObject>()
            source.stableStorage.readForEach {
                map[it.key] = JSONObject(it.value)
            }
            L.d(LOG_TAG, "Fallback storage size = " + map.size + ", version = " + source.stableStorage.version)
            return MemoryFeatureStorage(source.stableStorage.version, map)
        }

        /**
         * Starts from the fallback set and updates settings as a side effect; lastRemoteVersion is
         * overwritten with the server version at the end, so the comparisons against it below
         * refer to the previous update.
         */
        private fun resolveStorage(source: AutoFeatureDisablingSource, set: StorageSet): MemoryFeatureStorage {
            L.d(LOG_TAG, "Server features set has " + set.server.features.size + " items and " + set.server.version + " version.")

            var resultStorageSet: MemoryFeatureStorage = set.fallback
            val penultimateStorageSet = set.penultimate
            val serverStorageSet = set.server

            // First resolution: with startToggleVersion 0 and server version 12, the start and
            // last remote versions both become 12, so the next check matches and the server set is
            // taken with no crash checks.
            if (source.settings.startToggleVersion <= 0 && serverStorageSet.version > 0) {
                L.d(LOG_TAG, "startToggleVersion is less or equals 0 - [${source.settings.startToggleVersion}], try to apply server version to it - [${serverStorageSet.version}].")
                source.settings.startToggleVersion = serverStorageSet.version
                source.settings.lastRemoteVersion = serverStorageSet.version
                source.mergeNewAppFeatures(penultimateStorageSet, serverStorageSet)
            }

            if (source.settings.startToggleVersion == serverStorageSet.version) {
                L.d(LOG_TAG, "startToggleVersion ${source.settings.startToggleVersion} equals to storage.server.version ${serverStorageSet.version}, ignore checks and use server toggles")
                resultStorageSet = serverStorageSet

                // Crashes while still on the starting version do not switch to the fallback; they
                // only mark the last remote version as dangerous.
                if (source.crashDetector.hasMaxCrashCount()) {
                    source.settings.addDangerousVersion(source.settings.lastRemoteVersion)
                }
            } else if (source.crashDetector.hasCrash()) {
                // if we have more than threshold - disable toggles
                val hasReachedCrashThreshold =
                    source.settings.lastRemoteVersion == serverStorageSet.version && source.crashDetector.hasMaxCrashCount()

                // The threshold needs the crashing version to be the one already applied last
                // time: lastRemoteVersion 7, server 7 and max crashes gives true, while server 8
                // gives false and lets the new version try. resultStorageSet is still the fallback
                // here, so the danger check is on the stable version.
                if (hasReachedCrashThreshold && !source.settings.isDangerous(resultStorageSet.version)) {
                    L.d(LOG_TAG, "We have crash; trying to disable toggles; has reporter = " + (source.statReporter != null))
                    if (source.statReporter != null) {
                        L.d(LOG_TAG, "calculating diff")
                        val toReport = HashMap<String, JSONObject>()
                        val penultimateKeys = penultimateStorageSet.features.keys
                        val fallbackKeys = resultStorageSet.features.keys

                        // With an empty fallback the diff is skipped, and an empty map is still
                        // reported.
                        if (fallbackKeys.isEmpty()) {
                            L.d(LOG_TAG, "diff is empty")
                        } else {
                            // The diff holds toggles the fallback switches away from: keys found
                            // only in the penultimate set, plus shared keys whose JSON differs,
                            // valued as in the penultimate set; keys found only in the fallback
                            // are not reported.
                            val onlyPresentInPenultimate = penultimateKeys.subtract(fallbackKeys)
                            onlyPresentInPenultimate.forEach {
                                toReport[it] = penultimateStorageSet.features[it]!!
                            }

                            val presentInBoth = penultimateKeys.intersect(fallbackKeys)

                            presentInBoth.forEach {
                                val fallbackValue = resultStorageSet.features.getValue(it)
                                val penultimateValue = penultimateStorageSet.features.getValue(it)

                                // Values are compared by their serialized text, not field by
                                // field.
                                if (fallbackValue.toString() != penultimateValue.toString()) {
                                    toReport[it] = penultimateValue
                                }
                            }
                            L.d(LOG_TAG, "diff size = " + toReport.size)
                        }

                        source.statReporter.featuresDisabled(toReport)
                    }

                    // The result stays the fallback set; isFallback and the dangerous mark are
                    // what later resolutions read to keep avoiding this version.
                    source.settings.isFallback = true
                    source.settings.addDangerousVersion(source.settings.lastRemoteVersion)
                } else {
                    // Reached when the threshold is not met or the stable version is itself
                    // dangerous; either way the server set is used, and if the threshold was met
                    // the version is still marked dangerous.
                    if (source.settings.isDangerous(resultStorageSet.version)) {
                        L.d(LOG_TAG, "Fallback has dangerous version - ${resultStorageSet.version}")
                    }

                    L.d(LOG_TAG, "We have crash, but maybe server version will fix it. Versions: [penultimate: ${penultimateStorageSet.version}] [server: ${serverStorageSet.version}]. Have reached crash - ${source.crashDetector.hasMaxCrashCount()}")
                    if (hasReachedCrashThreshold) {
                        source.settings.isFallback = true
                        source.settings.addDangerousVersion(source.settings.lastRemoteVersion)
                    }
                    resultStorageSet = serverStorageSet
                }
            } else {
                L.d(LOG_TAG, "There is no crash last time; engine = " + source.settings.isFallback + "; server = " + serverStorageSet.version + " penultimate = " + penultimateStorageSet.version)

                // resultStorageSet is still the fallback here. Example: isFallback true, server 7
                // dangerous and stable 4 not dangerous keeps the stable set.
                if (source.settings.isFallback && source.settings.isDangerous(serverStorageSet.version) && !source.settings.isDangerous(resultStorageSet.version)) {
                    L.d(LOG_TAG, "Server version may contain dangerous toggle; return stable")
                } else {
                    // The server version was already seen last time, or is dangerous: the server
                    // set is used, and the stable set changes only through mergeNewAppFeatures.
                    if (source.settings.lastRemoteVersion == serverStorageSet.version || source.settings.isDangerous(serverStorageSet.version)) {
                        L.d(LOG_TAG, "Trying to apply server version")
                        // good version; apply toggles
                        source.mergeNewAppFeatures(penultimateStorageSet, serverStorageSet)
                        source.crashDetector.reset()
                        source.settings.isFallback = false
                        resultStorageSet = serverStorageSet
                    } else {
                        // The server version changed after a crash-free run, so the penultimate
                        // set is promoted to stable unless its version is dangerous.
                        L.d(LOG_TAG, "Updating stable storage with penultimate; applying server version")
                        source.updateFallbackStorage(penultimateStorageSet)
                        source.crashDetector.reset()
                        source.settings.isFallback = false
                        resultStorageSet = serverStorageSet
                    }
                }
            }

            source.settings.lastRemoteVersion = serverStorageSet.version
            L.d(LOG_TAG, "Set new last remote version = " + serverStorageSet.version)

            return resultStorageSet
        }

        private fun toSupportedToggles(storage: MemoryFeatureStorage): SupportedToggles {
            L.d(LOG_TAG, "Final features set has " + storage.features.size + " items and " + storage.version + " version.")
            return SupportedToggles(
                storage.version,
                storage.toList()
            )
        }

        private fun toMemoryStorage(toggles: SupportedToggles): MemoryFeatureStorage {
            return MemoryFeatureStorage.from(toggles.version, toggles.toggles)
        }

        private fun createStorageSet(
            server: MemoryFeatureStorage,
            fallback: MemoryFeatureStorage,
            penultimate: MemoryFeatureStorage
        ): StorageSet {
            return StorageSet(
                fallback = fallback,
                penultimate = penultimate,
                server = server
            )
        }
    }

    /**
     * The three tables share one database provider and differ only by name prefix: current is read
     * as the penultimate set, lastUsed receives a copy of it on each update, and stable holds the
     * fallback.
     */
    private val currentStorage = DbFeatureStorage(
        storageName = storageName,
        storageDBProvider = storageDbProvider
    )
    private val lastUsedStorage = DbFeatureStorage(
        storageName = "last_used_$storageName",
        storageDBProvider = storageDbProvider
    )
    private val stableStorage = DbFeatureStorage(
        storageName = "stable_$storageName",
        storageDBProvider = storageDbProvider
    )

    /**
     * Each fromCallable emits one item and zip pairs items by position, so only the first server
     * emission is resolved.
     */
    override fun getUpdates(features: SupportedToggles): Observable<SupportedToggles> {
        return Observable.zip(
            featureSource.getUpdates(features).map { toMemoryStorage(it) },
            loadFallbackAsync(),
            loadPenultimateAsync()
        ) { server, fallback, penultimate -> createStorageSet(server, fallback, penultimate) }
            .map {
                resolveStorage(
                    this,
                    it
                )
            }
            .map { toSupportedToggles(it) }
    }

    /**
     * Clears the crash state and the last-used and stable tables; currentStorage and the settings
     * are left unchanged.
     */
    override fun reset() {
        crashDetector.reset()
        lastUsedStorage.removeAll()
        stableStorage.removeAll()
    }

    private fun loadFallbackAsync(): Observable<MemoryFeatureStorage> {
        return Observable.fromCallable { readFallbackStorage(this) }
    }

    // copies the current storage into the last used one while reading it
    private fun loadPenultimateAsync(): Observable<MemoryFeatureStorage> {
        return Observable.fromCallable { readAndUpdatePenultimateStorage(this) }
    }

    /**
     * Returns false without writing when the version is dangerous. Example: with dangerous {6, 9},
     * version 6 is refused, while version 7 is written and the set shrinks to {9}.
     */
    private fun updateFallbackStorage(storage: MemoryFeatureStorage): Boolean {
        // check only toggle version before write
        val dangerousVersions = settings.dangerousVersions
        if (dangerousVersions.contains(storage.version)) {
            L.d(LOG_TAG, "Fallback will not be updated; ${storage.version} in dangerous [$dangerousVersions]")
            return false
        }

        L.d(LOG_TAG, "Fallback will be updated; ${storage.version} not in dangerous [$dangerousVersions]")

        stableStorage.removeAll()
        // The hash covers only the key array, in HashMap order; values do not affect it.
        stableStorage.hash = storage.features.keys.toTypedArray().contentHashCode().toLong()
        stableStorage.version = storage.version

        for ((key, value) in storage.features) {
            stableStorage.write(key, value.toString())
        }

        // Keep only dangerous versions newer than the stored one
        settings.dangerousVersions = dangerousVersions.filter {
            it > storage.version
        }.toSet()

        return true
    }

    /**
     * Runs only on a new app version. putAll changes the first argument's map in place, so server
     * entries replace entries with the same key, and the merged set carries the server version.
     */
    private fun mergeNewAppFeatures(fallback: MemoryFeatureStorage, features: MemoryFeatureStorage) {
        if (settings.isNewAppVersion) {
            val map = fallback.features
            map.putAll(features.features)

            val storage = MemoryFeatureStorage(features.version, map)
            if (updateFallbackStorage(storage)) {
                // resetting the flag if fallback was successfully updated
                settings.isNewAppVersion = false
            }
        }
    }

    /**
     * Groups the three inputs of one resolution so that zip can pass them to resolveStorage as a
     * single value.
     */
    private class StorageSet(
        val fallback: MemoryFeatureStorage,
        val penultimate: MemoryFeatureStorage,
        val server: MemoryFeatureStorage
    )
}
