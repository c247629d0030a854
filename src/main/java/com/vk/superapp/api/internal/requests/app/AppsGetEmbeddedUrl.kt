/*
 * Sends app_id, url and, when it is not null, ref to "apps.getEmbeddedUrl". The "view_url" string
 * of the response is wrapped in WebAppEmbeddedUrl, and a missing key throws, failing the call.
 */
package com.vk.superapp.api.internal.requests.app

import com.vk.superapp.api.dto.app.WebAppEmbeddedUrl
import com.vk.superapp.api.internal.WebApiRequest
import org.json.JSONObject

/** The address that the mini app [appId] opens the link [url] at. */
class AppsGetEmbeddedUrl(appId: Long, url: String, ref: String? = null) : WebApiRequest<WebAppEmbeddedUrl>("apps.getEmbeddedUrl") {

    init {
        param("app_id", appId)
        param("url", url)
        if (ref != null) param("ref", ref)
    }

    override fun parse(r: JSONObject): WebAppEmbeddedUrl =
        WebAppEmbeddedUrl(r.getJSONObject("response").getString("view_url"))
}
