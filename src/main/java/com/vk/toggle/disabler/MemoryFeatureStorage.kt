/*
 * Holds one toggle version with each toggle stored as a JSON object under its key, converting to
 * and from Toggle lists through ToggleToJson.
 */
package com.vk.toggle.disabler

import com.vk.toggle.FeatureManager.Toggle
import com.vk.toggle.internal.ToggleToJson
import org.json.JSONObject

class MemoryFeatureStorage(
    val version: Int,
    val features: HashMap<String, JSONObject>
) {

    companion object {
        fun from(version: Int, toggles: List<Toggle>): MemoryFeatureStorage {
            val feats = HashMap<String, JSONObject>()
            // When two toggles share a key, the later one replaces the earlier.
            toggles.forEach {
                feats[it.key] = ToggleToJson.toJsonObject(it)
            }

            return MemoryFeatureStorage(version, feats)
        }
    }

    /**
     * Each entry is rebuilt from its JSON text; list order follows HashMap iteration.
     */
    fun toList(): List<Toggle> {
        val list = ArrayList<Toggle>(features.size)
        features.forEach {
            list.add(ToggleToJson.fromJsonString(it.key, it.value.toString()))
        }
        return list
    }
}
