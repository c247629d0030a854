/*
 * Holds persisted state for automatic feature disabling. Each property loads its stored value at
 * construction, and its setter writes any new value straight back with apply. startToggleVersion
 * lives in a separate named preferences file, while all other values use version-scoped
 * preferences. Dangerous versions are kept as one semicolon-joined string and only change through
 * reassignment, so addDangerousVersion persists through the setter.
 */
package com.vk.toggle.disabler

import com.vk.core.preference.Preference

internal class AutoFeatureDisablingSettings {

    private val versionPreferences = Preference.getByVersion()
    /**
     * Only startToggleVersion is read from and written to this named file; every other property
     * uses versionPreferences.
     */
    private val disablerPreferences = Preference.getByName(PREF_DISABLER_FILE)

    /**
     * Begin version of toggle that save in cache
     */
    var startToggleVersion: Int = disablerPreferences.getInt(KEY_DISABLING_START_VERSION, NO_VERSION)
        set(value) {
            field = value
            disablerPreferences
                    .edit()
                    .putInt(KEY_DISABLING_START_VERSION, value)
                    .apply()
        }

    /**
     * Flag indicate that app first time start after update
     */
    var isNewAppVersion: Boolean = versionPreferences.getBoolean(KEY_NEW_APP_VERSION, true)
        set(value) {
            field = value
            versionPreferences
                    .edit()
                    .putBoolean(KEY_NEW_APP_VERSION, value)
                    .apply()
        }

    /**
     * Flag indicate that app use fallback engine
     */
    var isFallback: Boolean = versionPreferences.getBoolean(KEY_FALLBACK, false)
        set(value) {
            field = value
            versionPreferences
                    .edit()
                    .putBoolean(KEY_FALLBACK, value)
                    .apply()
        }

    /**
     * Toggle version that crash
     */
    var lastRemoteVersion: Int = versionPreferences.getInt(KEY_LAST_CRASH_VERSION, NO_VERSION)
        set(value) {
            field = value
            versionPreferences
                    .edit()
                    .putInt(KEY_LAST_CRASH_VERSION, value)
                    .apply()
        }

    /**
     * List of toggle versions that crash
     */
    var dangerousVersions: Set<Int> = loadDangerousVersions()
        set(value){
            field = value
            // An empty set is stored as null rather than an empty string, so the loader returns
            // emptySet again; {3, 7} is stored as "3;7".
            val versionsString = if(value.isEmpty()){
                null
            } else {
                value.joinToString(";")
            }
            versionPreferences
                    .edit()
                    .putString(KEY_DANGEROUS_STORAGE_VERSIONS, versionsString)
                    .apply()
        }

    private fun loadDangerousVersions(): Set<Int> {
        val versionString: String? = versionPreferences.getString(KEY_DANGEROUS_STORAGE_VERSIONS, null)
        // Null means the key was never written or was cleared by an empty set.
        return if (versionString == null) {
            emptySet()
        } else {
            // Splits on ';' and parses each part with toInt, so "3;7" loads as {3, 7}.
            versionString.split(";").map { it.toInt() }.toMutableSet()
        }
    }

    fun addDangerousVersion(version: Int) {
        // The plus operator builds a new set and reassigns it, which runs the setter and persists;
        // adding a version already present still rewrites the same string.
        dangerousVersions = dangerousVersions + version
    }

    fun isDangerous(version: Int): Boolean = dangerousVersions.contains(version)

    companion object {
        private const val KEY_DISABLING_START_VERSION = "auto.toggle.disabler.start_version"
        private const val KEY_NEW_APP_VERSION = "auto.toggle.disabler.upd_stable"
        private const val KEY_FALLBACK = "auto.toggle.disabler.engine"
        private const val KEY_LAST_CRASH_VERSION = "auto.toggle.disabler.last_crash_version"
        private const val KEY_DANGEROUS_STORAGE_VERSIONS = "dangerous_storage_versions"
        private const val PREF_DISABLER_FILE = "auto_toggle_disabler"
        // Default returned for the integer keys when nothing has been stored yet; public so
        // callers can test for it.
        const val NO_VERSION = -1
    }
}
