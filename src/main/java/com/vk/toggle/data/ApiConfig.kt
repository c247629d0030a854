/*
 * Wraps the API options of a toggle as a JSON object. from() parses a string, and on any parse
 * failure it logs the error and returns the shared DEFAULT, whose object is empty.
 */
package com.vk.toggle.data

import com.vk.log.L
import org.json.JSONObject

/**
 * The per-method API options that the toggle carries as a JSON object.
 */
class ApiConfig(val params: JSONObject) {

    companion object {
        /**
         * Every failed parse returns this very same instance.
         */
        val DEFAULT = ApiConfig(JSONObject())

        /** Malformed input falls back to [DEFAULT]; the error is only logged. */
        fun from(data: String): ApiConfig = try {
            // Input such as {"timeout":5} gives params with that field, while a JSON array or text
            // that is not JSON throws and falls back to DEFAULT.
            ApiConfig(JSONObject(data))
        } catch (e: Exception) {
            L.e(e)
            DEFAULT
        }
    }
}
