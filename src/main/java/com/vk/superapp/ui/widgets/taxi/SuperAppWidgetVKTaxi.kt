/*
 * Holds a super app taxi widget, built either from server JSON through parse or from a Parcel
 * through CREATOR. The companion parse reads ids, type, settings, queue settings and size from the
 * widget object and hands the nested "payload" object to Payload.parse. A null payload drops the
 * whole widget. Payload keeps the taxi-specific fields and its own Parcelable logic. Copies made
 * for enabling or for a payload refresh go through the data class copy, so every other field
 * carries over unchanged.
 */
package com.vk.superapp.ui.widgets.taxi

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

data class SuperAppWidgetVKTaxi(
    override val ids: WidgetIds,
    override val type: String,
    override var size: SuperAppWidgetSize,
    override var queueSettings: QueueSettings,
    override val settings: WidgetSettings,
    val payload: Payload
): SuperAppWidget(ids, type, payload.basePayload.trackCode, size, queueSettings, settings, payload.basePayload.weight) {

    /**
     * True only when a non-empty queue string came with the payload and the taxi payload also asks
     * for updates. The empty check runs first, so needQueueUpdates() is not called when there is
     * no queue.
     */
    val needQueueUpdates: Boolean
        get() = !payload.queue.isNullOrEmpty() && payload.taxiPayload.needQueueUpdates()

    /**
     * Keeps the current isUnremovable flag and replaces only the enabled state, so toggling never
     * changes whether the widget can be removed.
     */
    override fun createCopy(isEnabled: Boolean): SuperAppWidgetVKTaxi =
        copy(settings = WidgetSettings(isEnabled, settings.isUnremovable))

    override fun createCopyWithPayload(json: JSONObject, objects: WidgetObjects): SuperAppWidget {
        // If the new JSON has no usable taxi payload, the widget keeps its old payload instead of
        // failing. A missing "title" still throws, because Payload.parse reads it with getString.
        val newPayload = Payload.parse(json) ?: return copy()
        return copy(payload = newPayload)
    }

    data class Payload(
        val title: String,
        val appId: Int,
        val webViewUrl: String,
        val queue: String?,
        val headerIcon: WebImage?,
        val taxiPayload: SuperAppWidgetVKTaxiPayload,
        val basePayload: WidgetBasePayload
    ) : Parcelable {
        /**
         * Reads values in the exact order writeToParcel writes them. The non-null assertions rely
         * on title, webViewUrl and both nested payloads having been written as non-null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readParcelable(WebImage::class.java.classLoader),
            parcel.readParcelable<SuperAppWidgetVKTaxiPayload>(SuperAppWidgetVKTaxiPayload::class.java.classLoader)!!,
            parcel.readParcelable<WidgetBasePayload>(WidgetBasePayload::class.java.classLoader)!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeInt(appId)
            parcel.writeString(webViewUrl)
            parcel.writeString(queue)
            parcel.writeParcelable(headerIcon, flags)
            parcel.writeParcelable(taxiPayload, flags)
            parcel.writeParcelable(basePayload, flags)
        }

        override fun describeContents(): Int = 0

        /**
         * This companion serves both as the JSON parser and as the Parcelable creator that Android
         * looks up by the name CREATOR.
         */
        companion object CREATOR : Parcelable.Creator<Payload> {
            fun parse(obj: JSONObject): Payload? {
                obj.optString("track_code")
                val title = obj.getString("title")
                val appId = obj.optInt("app_id")
                val url = obj.optString("webview_url")
                // optString gives an empty string for a missing key, so a parsed queue is never
                // null. A missing key therefore surfaces as empty, which makes needQueueUpdates
                // false.
                val queue = obj.optString("queue")
                val headerIcon = WebImage.parse(obj.optJSONArray("header_icon"))
                // A taxi payload that cannot be parsed rejects the whole Payload.
                val taxiPayload = SuperAppWidgetVKTaxiPayload.parse(obj) ?: return null
                val basePayload = WidgetBasePayload.parse(obj)
                return Payload(title, appId, url, queue, headerIcon, taxiPayload, basePayload)
            }

            override fun createFromParcel(parcel: Parcel): Payload {
                return Payload(parcel)
            }

            override fun newArray(size: Int): Array<Payload?> {
                return arrayOfNulls(size)
            }
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SuperAppWidgetVKTaxi> = object : Parcelable.Creator<SuperAppWidgetVKTaxi> {
            override fun createFromParcel(parcel: Parcel): SuperAppWidgetVKTaxi {
                val ids = parcel.readParcelable<WidgetIds>(WidgetIds::class.java.classLoader)!!
                val type = parcel.readString()!!
                // Size travels as its enum ordinal, so reordering SuperAppWidgetSize would change
                // which size an already-written parcel restores.
                val size = SuperAppWidgetSize.values()[parcel.readInt()]
                val queueSettings = parcel.readParcelable<QueueSettings>(QueueSettings::class.java.classLoader)!!
                val settings = parcel.readParcelable<WidgetSettings>(WidgetSettings::class.java.classLoader)!!
                val payload = parcel.readParcelable<Payload>(Payload::class.java.classLoader)!!
                return SuperAppWidgetVKTaxi(ids, type, size, queueSettings, settings, payload)
            }

            override fun newArray(size: Int): Array<SuperAppWidgetVKTaxi?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Returns null only when the payload is rejected. A missing "type" or "payload" key throws
         * JSONException instead.
         */
        fun parse(json: JSONObject): SuperAppWidgetVKTaxi? {
            val ids = WidgetIds.parse(json)
            val type = json.getString("type")
            val settings = WidgetSettings.parse(json)
            val queueSettings = QueueSettings.parse(json)
            val payload = Payload.parse(json.getJSONObject("payload")) ?: return null
            val size = SuperAppWidget.parseSize(json)
            return SuperAppWidgetVKTaxi(ids, type, size, queueSettings, settings, payload)
        }
    }


    /**
     * Writes fields in the same order CREATOR.createFromParcel reads them. Adding or reordering a
     * field requires changing both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(ids, flags)
        parcel.writeString(type)
        parcel.writeInt(size.ordinal)
        parcel.writeParcelable(queueSettings, flags)
        parcel.writeParcelable(settings, flags)
        parcel.writeParcelable(payload, flags)
    }
}
