/*
 * A catalog category parsed from the API: section_id is required and throws when absent, and a
 * missing logo array gives a null logo rather than an image without sizes.
 */
package com.vk.superapp.api.dto.app.catalog.section

import com.vk.superapp.api.dto.app.WebImage
import org.json.JSONObject

/** A category of the apps catalog: the section that lists its apps, its title, its track code and logo. */
data class AppsCategory(
    val sectionId: String,
    val title: String,
    val sectionTrackCode: String,
    val logo: WebImage?
) {
    companion object {
        /** A category object of the API: "section_id", "title", "track_code", "logo" (sizes). */
        fun parse(json: JSONObject) = AppsCategory(
            json.getString("section_id"),
            json.optString("title"),
            json.optString("track_code"),
            json.optJSONArray("logo")?.let(WebImage::parse)
        )
    }
}
