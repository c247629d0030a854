/*
 * Sends apps.getRecommendations with paging and the app id, and turns the app object nested in
 * each item into a WebApiApplication.
 */
package com.vk.superapp.api.internal.requests.app

import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.internal.WebApiRequest
import org.json.JSONObject

class AppsGetRecommendations(
    platform: String?,
    count: Int,
    offset: Int,
    appId: Int
) : WebApiRequest<List<WebApiApplication>>("apps.getRecommendations") {

    init {
        // A null platform leaves the parameter out entirely rather than sending an empty value.
        platform?.let { param("platform", it) }
        param("count", count)
        param("offset", offset)
        param("app_id", appId)
    }

    override fun parse(r: JSONObject): List<WebApiApplication> {
        val response = r.getJSONObject("response")
        val items = response.getJSONArray("items")

        // Items that are not JSON objects drop out, but an object that lacks the app key throws.
        return (0 until items.length()).mapNotNull {
            val item = items.optJSONObject(it)
            if (item == null) {
                null
            } else {
                WebApiApplication.CREATOR.parse(item.getJSONObject("app"))
            }
        }
    }
}
