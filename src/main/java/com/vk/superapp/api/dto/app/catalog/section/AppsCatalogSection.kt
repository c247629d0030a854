/*
 * A catalog section listing the ids of its apps, parsed from JSON and streamed through Serializer.
 */
package com.vk.superapp.api.dto.app.catalog.section

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** A section of the apps catalog: its id, title and the ids of its apps. */
data class AppsCatalogSection(
    val id: String,
    val title: String,
    val appIds: List<Long>
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeString(id)
        s.writeString(title)
        s.writeInt(appIds.size)
        // The ids are written as a count followed by each long, e.g. [7, 9] as 2, 7, 9, so
        // createFromSerializer knows how many longs to read.
        appIds.forEach { s.writeLong(it) }
    }

    companion object CREATOR : Serializer.Creator<AppsCatalogSection> {
        override fun createFromSerializer(s: Serializer): AppsCatalogSection {
            val id = s.readString().orEmpty()
            val title = s.readString().orEmpty()
            return AppsCatalogSection(id, title, List(s.readInt()) { s.readLong() })
        }

        override fun newArray(size: Int): Array<AppsCatalogSection?> = arrayOfNulls(size)

        /**
         * Missing app_ids gives an empty list; a missing id or title becomes an empty string.
         */
        fun parse(json: JSONObject): AppsCatalogSection {
            val ids = json.optJSONArray("app_ids")
            return AppsCatalogSection(json.optString("id"), json.optString("title"),
                if (ids == null) emptyList() else List(ids.length()) { ids.getLong(it) })
        }
    }
}
