/*
 * Requests the app sections for a section id and parses the top-level response array into
 * AppsSection entries, in order.
 */
package com.vk.superapp.api.internal.requests.app

import com.vk.superapp.api.dto.app.AppsSection
import com.vk.superapp.api.internal.WebApiRequest
import org.json.JSONObject

class AppsGetVKApps(val sectionId: String, limit: Int = 0, offset: Int = 0, lat: Double = 0.0, lon: Double = 0.0, unauthorized: Boolean = false) : WebApiRequest<List<AppsSection>>("apps.getVkApps") {

    init {
        param("section_id", sectionId)
        setAnonymous(unauthorized)
        // Paging is sent only for a nonzero limit, so an offset passed with limit 0 is ignored.
        if (limit != 0) {
            param("count", limit)
            param("offset", offset)
        }
        // Location is sent only when both values are nonzero: lat 55.7 with lon 0.0 sends neither.
        if (lat != 0.0 && lon != 0.0) {
            param("latitude", lat.toString())
            param("longitude", lon.toString())
        }
    }

    override fun parse(r: JSONObject): List<AppsSection> {
        val array = r.getJSONArray("response")
        return List(array.length()) { AppsSection.parse(array.getJSONObject(it)) }
    }
}
