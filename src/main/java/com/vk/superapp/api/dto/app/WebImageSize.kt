/*
 * One image size, parsed from JSON and streamed through Serializer.
 */
package com.vk.superapp.api.dto.app

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** One size of an image: its url and its dimensions in pixels. */
data class WebImageSize(
    val url: String,
    val width: Int,
    val height: Int
) : Serializer.StreamParcelableAdapter() {

    /**
     * Written as url, width, height; createFromSerializer reads them in that order and requires a
     * non-null url.
     */
    override fun serializeTo(s: Serializer) {
        s.writeString(url)
        s.writeInt(width)
        s.writeInt(height)
    }

    companion object CREATOR : Serializer.Creator<WebImageSize> {
        override fun createFromSerializer(s: Serializer): WebImageSize =
            WebImageSize(s.readString()!!, s.readInt(), s.readInt())

        override fun newArray(size: Int): Array<WebImageSize?> = arrayOfNulls(size)

        /**
         * url is required and throws when absent; a missing width or height reads as 0.
         */
        fun parse(json: JSONObject): WebImageSize =
            WebImageSize(json.getString("url"), json.optInt("width"), json.optInt("height"))
    }
}
