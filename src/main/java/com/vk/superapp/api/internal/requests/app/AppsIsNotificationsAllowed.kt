/*
 * Asks whether an app may send notifications; a missing response object or is_allowed field reads
 * as false.
 */
package com.vk.superapp.api.internal.requests.app

import com.vk.superapp.api.internal.WebApiRequest
import org.json.JSONObject

class AppsIsNotificationsAllowed(appId: Long) : WebApiRequest<Boolean>("apps.isNotificationsAllowed") {

    init {
        param("app_id", appId)
    }

    override fun parse(r: JSONObject): Boolean {
        return r.optJSONObject("response")?.optBoolean("is_allowed") ?: false
    }
}
