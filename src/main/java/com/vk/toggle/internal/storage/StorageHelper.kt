/*
 * Converts whole toggles to and from the string rows of a storage. ToggleManager calls restore for
 * user values in init and for server values on lookup, and calls save for every toggle received in
 * a sync.
 */
package com.vk.toggle.internal.storage

import com.vk.toggle.FeatureManager
import org.json.JSONException

/**
 * Reads and writes whole toggles in a FeatureStorage, the server value or the user's one.
 */
interface StorageHelper {
    fun restore(key: String, userValue: Boolean): FeatureManager.Toggle

    @Throws(JSONException::class)
    fun save(toggle: FeatureManager.Toggle, userValue: Boolean): Boolean
}
