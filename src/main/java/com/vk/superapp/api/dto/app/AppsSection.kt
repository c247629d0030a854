/*
 * A list section parsed from the API: a missing id or title becomes an empty string and missing
 * items an empty app list, while each item present must parse as a WebApiApplication.
 */
package com.vk.superapp.api.dto.app

import org.json.JSONObject

/** A section of the apps' list: its id, title and apps. */
data class AppsSection(
    val id: String,
    val title: String,
    val apps: List<WebApiApplication>
) {
    companion object {
        fun parse(json: JSONObject): AppsSection {
            val items = json.optJSONArray("items")
            val apps = if (items == null) emptyList() else List(items.length()) { WebApiApplication.parse(items.getJSONObject(it)) }
            return AppsSection(json.optString("id"), json.optString("title"), apps)
        }
    }
}
