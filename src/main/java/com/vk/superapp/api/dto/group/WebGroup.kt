/*
 * A community parsed from JSON; id is required and throws when absent, and name defaults to empty.
 */
package com.vk.superapp.api.dto.group

import org.json.JSONObject

/** A community of the platform: its id and name. */
data class WebGroup(val id: Long, val name: String) {
    companion object {
        fun parse(json: JSONObject) = WebGroup(json.getLong("id"), json.optString("name"))
    }
}
