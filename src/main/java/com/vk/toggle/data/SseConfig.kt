/*
 * Wraps the server-sent events options of a toggle as a JSON object. from() turns a string into
 * the model, falling back to the shared, empty DEFAULT after logging any failure.
 */
package com.vk.toggle.data

import com.vk.log.L
import org.json.JSONObject

/**
 * The server-sent events options that the toggle carries as a JSON object.
 */
class SseConfig(val params: JSONObject) {

    companion object {
        /**
         * Every failed parse returns this very same instance.
         */
        val DEFAULT = SseConfig(JSONObject())

        /** Malformed input falls back to [DEFAULT]; the error is only logged. */
        fun from(data: String): SseConfig = try {
            // A string that is not a JSON object throws here, and the catch below swaps it for
            // DEFAULT.
            SseConfig(JSONObject(data))
        } catch (e: Exception) {
            L.e(e)
            DEFAULT
        }
    }
}
