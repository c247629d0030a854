/*
 * Wraps the network options of a toggle as a JSON object. from() turns any parse failure into a
 * logged error and the shared, empty DEFAULT.
 */
package com.vk.toggle.data

import com.vk.log.L
import org.json.JSONObject

/**
 * The network options that the toggle carries as a JSON object.
 */
class NetConfig(val params: JSONObject) {

    companion object {
        /**
         * Every failed parse returns this very same instance.
         */
        val DEFAULT = NetConfig(JSONObject())

        /** Malformed input falls back to [DEFAULT]; the error is only logged. */
        fun from(data: String): NetConfig = try {
            // Only a JSON object parses here; an array or non-JSON text throws and ends up as
            // DEFAULT.
            NetConfig(JSONObject(data))
        } catch (e: Exception) {
            L.e(e)
            DEFAULT
        }
    }
}
