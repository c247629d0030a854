/*
 * An image's set of sizes, parsed from an API array and streamed through Serializer as a list. For
 * getImageByWidth, sizes 100, 200 and 400 with a request for 150 give 200, and a request for 500
 * gives 400.
 */
package com.vk.superapp.api.dto.app

import com.vk.core.serialize.Serializer
import org.json.JSONArray

/** An image given in several sizes. */
data class WebImage(val images: List<WebImageSize>) : Serializer.StreamParcelableAdapter() {

    /** The narrowest size at least [width] pixels wide, else the widest; null without sizes. */
    fun getImageByWidth(width: Int): WebImageSize? =
        images.filter { it.width >= width }.minByOrNull { it.width } ?: images.maxByOrNull { it.width }

    override fun serializeTo(s: Serializer) {
        s.writeList(images)
    }

    companion object CREATOR : Serializer.Creator<WebImage> {
        override fun createFromSerializer(s: Serializer): WebImage =
            WebImage(s.readArrayList<WebImageSize>(WebImageSize::class.java.classLoader).orEmpty())

        override fun newArray(size: Int): Array<WebImage?> = arrayOfNulls(size)

        /** Reads an array of {url, width, height} objects; no array gives an image without sizes. */
        fun parse(json: JSONArray?): WebImage {
            // A null array gives no sizes, and getImageByWidth then returns null.
            if (json == null) return WebImage(emptyList())
            // Each entry must be an object with a url, or parsing throws.
            return WebImage(List(json.length()) { WebImageSize.parse(json.getJSONObject(it)) })
        }
    }
}
