/*
 * A community entry with its install state, parsed from the API.
 */
package com.vk.superapp.api.dto.app

import org.json.JSONObject

/** A community that an app may be installed to, and whether the user can install it there. */
data class AppsGroupsContainer(
    val groupId: Long,
    val name: String,
    val photo: String?,
    val isInstalled: Boolean
) {
    companion object {
        fun parse(json: JSONObject): AppsGroupsContainer {
            // Group fields come from a nested "group" object when present, otherwise from the top
            // level; is_installed always comes from the top level, and an empty photo_100 becomes
            // null.
            val group = json.optJSONObject("group") ?: json
            return AppsGroupsContainer(
                group.optLong("id"),
                group.optString("name"),
                group.optString("photo_100").ifEmpty { null },
                json.optBoolean("is_installed")
            )
        }
    }
}
