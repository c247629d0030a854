/*
 * Holds a width, a height and an optional map from integer size to image Uri, parsed from JSON or
 * written to and read from a Serializer stream. The stream form is the two dimensions, then a
 * count, then that many key/Uri pairs, which the private constructor reads back in the same order.
 */
package com.vk.superapp.api.dto.assistant.playlist

import android.net.Uri
import android.util.SparseArray
import com.vk.core.serialize.Serializer
import org.json.JSONObject

data class MarusiaThumb(
    val width: Int = 0,
    val height: Int = 0,
    val urls: SparseArray<Uri>? = null
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeInt(width)
        s.writeInt(height)
        // The count is written even when urls is null, as 0, so the reader always finds it before
        // any pairs.
        s.writeInt(urls?.size() ?: 0)
        val urls = urls
        if (urls != null && urls.size() > 0) {
            for (i in 0 until urls.size()) {
                s.writeInt(urls.keyAt(i))
                s.writeParcelable(urls.valueAt(i))
            }
        }
    }

    private constructor(s: Serializer) : this(
        width = s.readInt(),
        height = s.readInt(),
        urls = kotlin.run {
            val count = s.readInt()
            // A count of 0 yields null, so an empty SparseArray that was written out comes back as
            // null rather than empty.
            if (count <= 0) null
            else SparseArray<Uri>().apply {
                repeat(count) {
                    append(s.readInt(), s.readParcelable(Uri::class.java.classLoader))
                }
            }
        }
    )

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<MarusiaThumb> {
            override fun createFromSerializer(s: Serializer): MarusiaThumb = MarusiaThumb(s)

            override fun newArray(size: Int): Array<MarusiaThumb?> = arrayOfNulls(size)
        }

        fun parse(json: JSONObject): MarusiaThumb {
            return MarusiaThumb(
                width = json.optInt("width"),
                height = json.optInt("height"),
                urls = run {
                    // Stays null unless at least one matching key is found, so a JSON object with
                    // no such keys gives urls == null.
                    var photos: SparseArray<Uri>? = null
                    val jsonKeys = json.keys()
                    while (jsonKeys.hasNext()) {
                        val jsonKey = jsonKeys.next()
                        // keys of the form "photo_<size>" hold the url for that size
                        if (jsonKey.startsWith("photo_")) {
                            if (photos == null) {
                                photos = SparseArray()
                            }
                            // Drops the six-character "photo_" prefix, so "photo_300" becomes key
                            // 300; a non-numeric suffix makes toInt throw NumberFormatException.
                            val size = jsonKey.substring(6).toInt()
                            photos.append(size, Uri.parse(json.getString(jsonKey)))
                        }
                    }
                    photos
                }
            )
        }
    }
}
