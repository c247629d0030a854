/*
 * Turns toggles into JSON text for a FeatureStorage and back, leaving the key scrambling and the
 * choice of user or regular set to the storage.
 */
package com.vk.toggle.internal.storage

import android.text.TextUtils
import com.vk.log.L
import com.vk.toggle.FeatureManager
import com.vk.toggle.FeatureStorage
import com.vk.toggle.internal.ToggleToJson
import org.json.JSONException

class ToggleStorageHelper(private val storage: FeatureStorage) : StorageHelper {

    override fun restore(key: String, userValue: Boolean): FeatureManager.Toggle {
        val data = storage.read(key, userValue)
        var json: FeatureManager.Toggle? = null
        if (!TextUtils.isEmpty(data)) {
            if (ToggleToJson.isValidJson(data)) {
                json = ToggleToJson.fromJsonString(key, data)
            } else {
                // An unreadable entry is deleted and then falls through with json still null, so
                // the caller gets a disabled toggle with no value.
                storage.remove(key, userValue)
            }
        } else {
            // Default value
            return FeatureManager.Toggle(key)
        }

        val toggle = FeatureManager.Toggle(key, json != null && json.enable, json?.value)

        L.d("toggle restore: ~ $toggle")

        return toggle
    }

    @Throws(JSONException::class)
    override fun save(toggle: FeatureManager.Toggle, userValue: Boolean): Boolean {
        val jsonObject = ToggleToJson.toJsonObject(toggle)

        storage.write(toggle.key, jsonObject.toString(), userValue)

        L.d("toggle save: ~ $toggle")

        // The result reports whether the key is in use, not whether the write succeeded.
        return FeatureManager.isToggleUsed(toggle.key)
    }
}
