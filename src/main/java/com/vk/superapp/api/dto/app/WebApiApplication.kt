/*
 * A mini app or game entry that parses from API JSON and is written to and read from a Serializer
 * stream.
 */
package com.vk.superapp.api.dto.app

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** A mini app (or game) of the platform: its id, name, icon and the page that opens it. */
data class WebApiApplication(
    val id: Long,
    val title: String,
    val icon: WebImage,
    val webViewUrl: String?,
    val isMiniApp: Boolean
) : Serializer.StreamParcelableAdapter() {

    /**
     * The field order here must match createFromSerializer exactly, since the stream carries no
     * field names.
     */
    override fun serializeTo(s: Serializer) {
        s.writeLong(id)
        s.writeString(title)
        s.writeStreamParcelable(icon)
        s.writeString(webViewUrl)
        s.writeBoolean(isMiniApp)
    }

    companion object CREATOR : Serializer.Creator<WebApiApplication> {
        /**
         * Reads back tolerantly: a null title becomes empty and a missing icon becomes an image
         * without sizes.
         */
        override fun createFromSerializer(s: Serializer) = WebApiApplication(
            s.readLong(),
            s.readString().orEmpty(),
            s.readStreamParcelable(WebImage::class.java.classLoader) ?: WebImage(emptyList()),
            s.readString(),
            s.readBoolean()
        )

        override fun newArray(size: Int): Array<WebApiApplication?> = arrayOfNulls(size)

        /** An app object of the API: "id", "title", "icon" (sizes), "webview_url", "type". */
        fun parse(json: JSONObject) = WebApiApplication(
            json.getLong("id"),
            json.optString("title"),
            WebImage.parse(json.optJSONArray("icon")),
            json.optString("webview_url").ifEmpty { null },
            json.optString("type", "mini_app") == "mini_app"
        )
    }
}
