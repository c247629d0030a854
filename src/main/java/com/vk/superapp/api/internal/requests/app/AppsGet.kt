/*
 * Asks "apps.get" for one app and parses the first element of "response.items". An empty items
 * array makes getJSONObject(0) throw, which fails the call.
 */
package com.vk.superapp.api.internal.requests.app

import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.internal.WebApiRequest
import org.json.JSONObject

/** The mini app [appId]; [ref] tells where it is opened from. */
class AppsGet(appId: Long, ref: String?) : WebApiRequest<WebApiApplication>("apps.get") {

    init {
        param("app_id", appId)
        // ref is sent only when given, so a null ref leaves the parameter out entirely.
        if (ref != null) param("ref", ref)
    }

    override fun parse(r: JSONObject): WebApiApplication =
        WebApiApplication.parse(r.getJSONObject("response").getJSONArray("items").getJSONObject(0))
}
