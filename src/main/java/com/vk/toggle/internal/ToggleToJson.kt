/*
 * Converts a toggle to and from the JSON form that the storage keeps. toJsonObject writes "enable"
 * and, when present, "value". fromJsonString takes the key separately and reads both fields back
 * with defaults.
 */
package com.vk.toggle.internal

import com.vk.toggle.FeatureManager
import org.json.JSONException
import org.json.JSONObject

/**
 * The stored form of a toggle: {"enable": true, "value": "..."}; the key is kept beside it, not in
 * it. A toggle without a value has no "value" field.
 */
object ToggleToJson {
    private const val ENABLE = "enable"
    private const val VALUE = "value"

    /**
     * This is true only for a JSON object; a JSON array or non-JSON text gives false.
     */
    fun isValidJson(data: String): Boolean {
        return try {
            JSONObject(data)
            true
        } catch (e: JSONException) {
            false
        }
    }

    @Throws(JSONException::class)
    fun toJsonObject(toggle: FeatureManager.Toggle): JSONObject {
        return JSONObject().apply {
            put(ENABLE, toggle.enable)
            // A null value writes no field, and fromJsonString reads that back as null.
            toggle.value?.let { put(VALUE, it) }
        }
    }

    @Throws(JSONException::class)
    fun fromJsonString(key: String, data: String): FeatureManager.Toggle {
        val json = JSONObject(data)
        // A missing field and an explicit JSON null both give a null value.
        val value = if (json.has(VALUE) && !json.isNull(VALUE)) json.getString(VALUE) else null
        // A missing "enable" field reads as false.
        return FeatureManager.Toggle(key, json.optBoolean(ENABLE, false), value)
    }
}
