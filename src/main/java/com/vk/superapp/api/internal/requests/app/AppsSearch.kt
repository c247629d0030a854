/*
 * Sends the query as "q", together with offset and count, to "apps.search". The whole "response"
 * object is handed to AppsSearchResponse.parse.
 */
package com.vk.superapp.api.internal.requests.app

import com.vk.superapp.api.dto.app.AppsSearchResponse
import com.vk.superapp.api.internal.WebApiRequest
import org.json.JSONObject

/** The apps whose name matches [query], [count] of them from [offset]. */
class AppsSearch(query: String, offset: Int, count: Int) : WebApiRequest<AppsSearchResponse>("apps.search") {

    init {
        param("q", query)
        param("offset", offset)
        param("count", count)
    }

    override fun parse(r: JSONObject): AppsSearchResponse = AppsSearchResponse.parse(r.getJSONObject("response"))
}
