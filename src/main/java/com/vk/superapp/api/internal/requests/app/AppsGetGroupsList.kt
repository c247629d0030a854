/*
 * Sends apps.getGroupsList for one app id and parses response.items into group containers, one per
 * element and in order.
 */
package com.vk.superapp.api.internal.requests.app

import com.vk.superapp.api.dto.app.AppsGroupsContainer
import com.vk.superapp.api.internal.WebApiRequest
import org.json.JSONObject

class AppsGetGroupsList(appId: Int) : WebApiRequest<List<AppsGroupsContainer>>("apps.getGroupsList") {
    init {
        param("app_id", appId)
    }

    override fun parse(r: JSONObject): List<AppsGroupsContainer> {
        val response = r.getJSONObject("response")
        val items = response.getJSONArray("items")
        // A missing key or a non-object element throws from org.json rather than being skipped.
        return List(items.length()) { AppsGroupsContainer.parse(items.getJSONObject(it)) }
    }
}
