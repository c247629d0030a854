/*
 * Fetches the scopes for a type, "user" by default, and returns a map from scope name to title.
 */
package com.vk.superapp.api.internal.requests.app

import com.vk.superapp.api.internal.WebApiRequest
import org.json.JSONObject

class AppsGetScopes(type: String = "user") : WebApiRequest<Map<String, String>>("apps.getScopes") {

    init {
        param("type", type)
    }

    override fun parse(r: JSONObject): Map<String, String> {
        val response = r.getJSONObject("response")
        val items = response.getJSONArray("items")
        // Entries that fromJson rejects are removed; when names repeat, associate keeps the last
        // title.
        return List(items.length()) { Scope.fromJson(items.getJSONObject(it)) }.filterNotNull()
            .associate { it.name to it.title }
    }

    class Scope(val name: String, val title: String) {
        companion object {
            fun fromJson(json: JSONObject): Scope? {
                val name = json.optString("name")
                val title = json.optString("title")
                // optString gives an empty string for a missing key, so an entry is dropped only
                // when both fields are missing or empty; one present field still yields a Scope.
                if (name.isEmpty() && title.isEmpty()) {
                    return null
                }
                return Scope(name, title)
            }
        }
    }
}
