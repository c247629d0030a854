/*
 * Represents a widget whose content comes from a nested payload object. The widget can be built
 * from server JSON through `parse`, or rebuilt from a `Parcel` through `CREATOR`. The tracking
 * string and weight handed to `SuperAppWidget` are taken from `payload.basePayload`. Because of
 * that, any copy made with a new payload also carries that payload's tracking code and weight. The
 * Parcel path depends on `writeToParcel` and `createFromParcel` writing and reading the same
 * fields in the same order.
 */
package com.vk.superapp.ui.widgets.delivery

import android.os.Parcel
import android.os.Parcelable
import com.vk.superapp.api.dto.app.WebImage
import com.vk.superapp.api.dto.menu.QueueSettings
import com.vk.superapp.api.dto.menu.WidgetIds
import com.vk.superapp.api.dto.menu.WidgetSettings
import com.vk.superapp.ui.uniwidgets.WidgetObjects
import com.vk.superapp.ui.widgets.SuperAppWidget
import com.vk.superapp.ui.widgets.SuperAppWidgetSize
import com.vk.superapp.ui.widgets.WidgetBasePayload
import org.json.JSONObject

data class SuperAppWidgetDC(
    override val ids: WidgetIds,
    override val type: String,
    override var size: SuperAppWidgetSize,
    override var queueSettings: QueueSettings,
    override val settings: WidgetSettings,
    val payload: Payload
) : SuperAppWidget(
    ids         = ids,
    type        = type,
    trackingString = payload.basePayload.trackCode,
    size        = size,
    queueSettings = queueSettings,
    settings = settings,
    weight      = payload.basePayload.weight
) {

    data class Payload(
        val title: String,
        val appId: Int,
        val webViewUrl: String,
        val queue: String?,
        val headerIcon: WebImage?,
        val dcPayload: SuperAppDCPayload,
        val basePayload: WidgetBasePayload
    ) : Parcelable{

        /**
         * Reads fields in the exact order `writeToParcel` writes them. `title`, `webViewUrl`,
         * `dcPayload` and `basePayload` are asserted non-null with `!!`, so a missing one throws
         * `NullPointerException`. `queue` and `headerIcon` may come back null.
         */
        constructor(source: Parcel) : this(
            source.readString()!!,
            source.readInt(),
            source.readString()!!,
            source.readString(),
            source.readParcelable<WebImage>(WebImage::class.java.classLoader),
            source.readParcelable<SuperAppDCPayload>(SuperAppDCPayload::class.java.classLoader)!!,
            source.readParcelable<WidgetBasePayload>(WidgetBasePayload::class.java.classLoader)!!
        )

        override fun describeContents() = 0

        /**
         * Any change to this order must be mirrored in the `Parcel` constructor, or later fields
         * will be read as the wrong type.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeInt(appId)
            dest.writeString(webViewUrl)
            dest.writeString(queue)
            dest.writeParcelable(headerIcon, flags)
            dest.writeParcelable(dcPayload, flags)
            dest.writeParcelable(basePayload, flags)
        }

        companion object CREATOR : Parcelable.Creator<Payload> {
            override fun createFromParcel(parcel: Parcel): Payload {
                return Payload(parcel)
            }

            override fun newArray(size: Int): Array<Payload?> {
                return arrayOfNulls(size)
            }

            /**
             * Only `title` is mandatory, because `getString` throws `JSONException` when the key
             * is absent. `app_id` defaults to 0 through `optInt`, and `optString` never returns
             * null, so a parsed `queue` is never null. The method returns null only when
             * `SuperAppDCPayload.parse` yields null.
             */
            fun parse(obj: JSONObject): Payload? {
                val title = obj.getString("title")
                val appId = obj.optInt("app_id")
                val webViewUrl = obj.optString("webview_url")
                val queue = obj.optString("queue")
                val headerIcon = WebImage.CREATOR.parse(obj.optJSONArray("header_icon"))
                val onOpenPayload = SuperAppDCPayload.parse(obj) ?: return null
                val basePayload = WidgetBasePayload.CREATOR.parse(obj)

                return Payload(
                    title,
                    appId,
                    webViewUrl,
                    queue,
                    headerIcon,
                    onOpenPayload,
                    basePayload
                )
            }
        }
    }

    /**
     * If the JSON does not produce a `Payload`, this returns a plain copy with the current
     * payload. A `JSONException` from a missing `title` propagates to the caller. With a new
     * payload, the copy's tracking string and weight change to match it.
     */
    override fun createCopyWithPayload(json: JSONObject, objects: WidgetObjects): SuperAppWidget {
        val payload = Payload.parse(json)
        return payload?.let { copy(payload = it) } ?: copy()
    }

    /**
     * Only the enabled flag is replaced; `isUnremovable` is carried over from the current
     * settings.
     */
    override fun createCopy(isEnabled: Boolean): SuperAppWidgetDC {
        return copy(settings = WidgetSettings(isEnabled, settings.isUnremovable))
    }

    /**
     * The write order is ids, type, size ordinal, queue settings, settings, payload.
     * `CREATOR.createFromParcel` reads in that same order. Size travels as its enum ordinal.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(ids, flags)
        dest.writeString(type)
        dest.writeInt(size.ordinal)
        dest.writeParcelable(queueSettings, flags)
        dest.writeParcelable(settings, flags)
        dest.writeParcelable(payload, flags)
    }

    companion object {
        /**
         * `type` and the `payload` object are required, since `getString` and `getJSONObject`
         * throw when they are absent. A null result means the payload itself was rejected by
         * `Payload.parse`.
         */
        fun parse(json: JSONObject): SuperAppWidgetDC? {
            val ids = WidgetIds.CREATOR.parse(json)
            val type = json.getString("type")
            val settings = WidgetSettings.CREATOR.parse(json)
            val queueSettings = QueueSettings.CREATOR.parse(json)
            val payload = Payload.parse(json.getJSONObject("payload")) ?: return null
            val size = SuperAppWidget.parseSize(json)

            return SuperAppWidgetDC(
                ids = ids,
                type = type,
                size = size,
                queueSettings = queueSettings,
                settings = settings,
                payload = payload
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SuperAppWidgetDC> =
            object : Parcelable.Creator<SuperAppWidgetDC> {
                override fun createFromParcel(source: Parcel): SuperAppWidgetDC {
                    val ids = source.readParcelable<WidgetIds>(WidgetIds::class.java.classLoader)!!
                    val type = source.readString()!!
                    // Maps the stored ordinal back to the enum; for example, 1 becomes the second
                    // constant. An index outside `values()` throws
                    // `ArrayIndexOutOfBoundsException`.
                    val size = SuperAppWidgetSize.values()[source.readInt()]
                    val queueSettings = source.readParcelable<QueueSettings>(QueueSettings::class.java.classLoader)!!
                    val settings = source.readParcelable<WidgetSettings>(WidgetSettings::class.java.classLoader)!!
                    val payload = source.readParcelable<Payload>(Payload::class.java.classLoader)!!
                    return SuperAppWidgetDC(
                        ids = ids,
                        type = type,
                        size = size,
                        queueSettings = queueSettings,
                        settings = settings,
                        payload = payload
                    )
                }

                override fun newArray(size: Int): Array<SuperAppWidgetDC?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
