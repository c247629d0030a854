/*
 * Describes one playable track as a required url, optional nested lists of floats and optional
 * metadata. parse converts it from JSON, and it round-trips through a Serializer in the order url,
 * kwsSkip, meta.
 */
package com.vk.superapp.api.dto.assistant.playlist

import com.vk.core.serialize.Serializer
import org.json.JSONObject

data class MarusiaTrack(
    val url: String,
    val kwsSkip: List<List<Float>>?,
    val meta: MarusiaTrackMeta?
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeString(url)
        s.writeFloatListList(kwsSkip)
        s.writeStreamParcelable(meta)
    }

    /**
     * readString()!! throws if the stored url is null, while the nested list and meta may come
     * back null.
     */
    private constructor(s: Serializer) : this(
        url = s.readString()!!,
        kwsSkip = s.createFloatArrayListArrayList(),
        meta = s.readStreamParcelable(MarusiaTrackMeta::class.java.classLoader)
    )

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<MarusiaTrack> {
            override fun createFromSerializer(s: Serializer): MarusiaTrack = MarusiaTrack(s)

            override fun newArray(size: Int): Array<MarusiaTrack?> = arrayOfNulls(size)
        }

        fun parse(json: JSONObject): MarusiaTrack {
            return MarusiaTrack(
                url = json.getString("url"),
                kwsSkip = json.optJSONArray("kws_skip")?.run {
                    val data = ArrayList<List<Float>>(length())
                    for (i in 0 until length()) {
                        val innerArray = getJSONArray(i)
                        val dataArray = ArrayList<Float>(innerArray.length())
                        for (j in 0 until innerArray.length()) {
                            dataArray.add(innerArray.getDouble(j).toFloat())
                        }
                        data.add(dataArray)
                    }
                    data
                },
                meta = MarusiaTrackMeta.parse(json)
            )
        }
    }
}
