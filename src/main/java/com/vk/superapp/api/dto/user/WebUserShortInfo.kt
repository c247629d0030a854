/*
 * Holds a user's id, names and optional photo URL, parsed from API JSON and written through the
 * platform's Serializer stream.
 */
package com.vk.superapp.api.dto.user

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** A user as the platform's lists show them: id, name and photo. */
data class WebUserShortInfo(
    val id: Long,
    val firstName: String,
    val lastName: String,
    val photo: String?
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeLong(id)
        s.writeString(firstName)
        s.writeString(lastName)
        s.writeString(photo)
    }

    companion object CREATOR : Serializer.Creator<WebUserShortInfo> {
        override fun createFromSerializer(s: Serializer) =
            WebUserShortInfo(s.readLong(), s.readString().orEmpty(), s.readString().orEmpty(), s.readString())

        override fun newArray(size: Int): Array<WebUserShortInfo?> = arrayOfNulls(size)

        /**
         * The id is required, since getLong throws when it is missing. Names default to empty, and
         * an absent or empty "photo_100" gives a null photo.
         */
        fun parse(json: JSONObject) = WebUserShortInfo(
            json.getLong("id"),
            json.optString("first_name"),
            json.optString("last_name"),
            json.optString("photo_100").ifEmpty { null }
        )
    }
}
