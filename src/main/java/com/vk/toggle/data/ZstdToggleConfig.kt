/*
 * Wraps the zstd options of a toggle as a JSON object. from() parses a string and, when parsing
 * fails, logs the error and returns the shared DEFAULT, which holds an empty object.
 */
package com.vk.toggle.data

import com.vk.log.L
import org.json.JSONObject

/**
 * The zstd compression options that the toggle carries as a JSON object.
 */
class ZstdToggleConfig(val params: JSONObject) {

    companion object {
        /**
         * Every failed parse returns this very same instance.
         */
        val DEFAULT = ZstdToggleConfig(JSONObject())

        /** Malformed input falls back to [DEFAULT]; the error is only logged. */
        fun from(data: String): ZstdToggleConfig = try {
            // Only a JSON object string gives a model of its own; anything else throws and falls
            // back to DEFAULT.
            ZstdToggleConfig(JSONObject(data))
        } catch (e: Exception) {
            L.e(e)
            DEFAULT
        }
    }
}
