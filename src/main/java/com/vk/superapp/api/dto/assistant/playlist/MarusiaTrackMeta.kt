/*
 * A track's title and artist for the assistant's playlist, parsed from JSON and streamed through
 * Serializer.
 */
package com.vk.superapp.api.dto.assistant.playlist

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** What a track of the assistant's playlist shows: its title and artist. */
data class MarusiaTrackMeta(
    val title: String?,
    val artist: String?
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeString(title)
        s.writeString(artist)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<MarusiaTrackMeta> {
            override fun createFromSerializer(s: Serializer) = MarusiaTrackMeta(s.readString(), s.readString())

            override fun newArray(size: Int): Array<MarusiaTrackMeta?> = arrayOfNulls(size)
        }

        /** The track's "meta" object; null when the track has none. */
        fun parse(json: JSONObject): MarusiaTrackMeta? {
            val meta = json.optJSONObject("meta") ?: return null
            return MarusiaTrackMeta(meta.optString("title").ifEmpty { null }, meta.optString("artist").ifEmpty { null })
        }
    }
}
