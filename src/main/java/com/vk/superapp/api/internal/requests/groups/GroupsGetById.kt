/*
 * Sends group_id to "groups.getById" and parses the first element of the "response" array. An
 * empty array throws and fails the call.
 */
package com.vk.superapp.api.internal.requests.groups

import com.vk.superapp.api.dto.group.WebGroup
import com.vk.superapp.api.internal.WebApiRequest
import org.json.JSONObject

/** The community [groupId]. */
class GroupsGetById(groupId: Long) : WebApiRequest<WebGroup>("groups.getById") {

    init {
        param("group_id", groupId)
    }

    override fun parse(r: JSONObject): WebGroup = WebGroup.parse(r.getJSONArray("response").getJSONObject(0))
}
