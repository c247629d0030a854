/*
 * Carries a list of tracks plus three integer settings, built either from a JSON object or from a
 * Serializer stream. parse hands each track entry to MarusiaTrack.parse, and CREATOR rebuilds
 * instances through the private stream constructor.
 */
package com.vk.superapp.api.dto.assistant.playlist

import com.vk.core.serialize.Serializer
import org.json.JSONObject

data class MarusiaPlaylist(
    val tracks: List<MarusiaTrack>,
    val mediaType: Int,
    val seekTrack: Int,
    val seekSeconds: Int
) : Serializer.StreamParcelableAdapter() {

    /**
     * Field order here must match the read order in the private constructor, because the stream
     * carries no field names.
     */
    override fun serializeTo(s: Serializer) {
        s.writeParcelableList(tracks)
        s.writeInt(mediaType)
        s.writeInt(seekTrack)
        s.writeInt(seekSeconds)
    }

    /**
     * The !! throws if the list read back is null.
     */
    private constructor(s: Serializer) : this(
        tracks = s.readParcelableList(MarusiaTrack::class.java.classLoader)!!,
        mediaType = s.readInt(),
        seekTrack = s.readInt(),
        seekSeconds = s.readInt()
    )

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<MarusiaPlaylist> {
            override fun createFromSerializer(s: Serializer): MarusiaPlaylist = MarusiaPlaylist(s)

            override fun newArray(size: Int): Array<MarusiaPlaylist?> = arrayOfNulls(size)
        }

        // A missing "tracks" array makes getJSONArray throw, while the three integers fall back to
        // 0 when absent; the seconds value is read from the key "seek_second".
        fun parse(json: JSONObject): MarusiaPlaylist {
            val jsonTtracks = json.getJSONArray("tracks")
            val tracks = ArrayList<MarusiaTrack>(jsonTtracks.length())
            for (i in 0 until jsonTtracks.length()) {
                val jsonTrack = jsonTtracks.getJSONObject(i)
                tracks.add(
                    MarusiaTrack.parse(jsonTrack)
                )
            }
            return MarusiaPlaylist(
                tracks = tracks,
                mediaType = json.optInt("media_type"),
                seekTrack = json.optInt("seek_track"),
                seekSeconds = json.optInt("seek_second")
            )
        }
    }
}
