/*
 * One page of search results parsed from the API.
 */
package com.vk.superapp.api.dto.app

import org.json.JSONObject

/** A page of the apps that match a search, and how many match in all. */
data class AppsSearchResponse(val apps: List<WebApiApplication>, val total: Int) {
    companion object {
        /** The answer {"count", "items": [apps]}. */
        fun parse(json: JSONObject): AppsSearchResponse {
            val items = json.optJSONArray("items")
            val apps = if (items == null) emptyList() else List(items.length()) { WebApiApplication.parse(items.getJSONObject(it)) }
            // A missing count falls back to the number of parsed items, e.g. three items and no
            // count give total 3; missing items give an empty list.
            return AppsSearchResponse(apps, json.optInt("count", apps.size))
        }
    }
}
