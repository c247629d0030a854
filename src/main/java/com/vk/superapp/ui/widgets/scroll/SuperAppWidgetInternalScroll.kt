/*
 * Models a home widget that holds a row of smaller widgets, built from JSON or rebuilt from a
 * Parcel. The outer widget writes its fields to a Parcel in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order. The payload and each item instead
 * go through the Serializer stream, each with its own CREATOR. Both copy methods keep ids, type,
 * size and queue settings: createCopy swaps only the settings, and createCopyWithPayload swaps
 * only the payload, parsed from the JSON "items" array.
 */
package com.vk.superapp.ui.widgets.scroll

import android.os.Parcel
import android.os.Parcelable
import com.vk.core.serialize.Serializer
import com.vk.superapp.api.dto.menu.BadgeInfo
import com.vk.superapp.api.dto.menu.QueueSettings
import com.vk.superapp.api.dto.menu.WidgetIds
import com.vk.superapp.api.dto.menu.WidgetSettings
import com.vk.superapp.ui.uniwidgets.WidgetObjects
import com.vk.superapp.ui.widgets.SuperAppWidget
import com.vk.superapp.ui.widgets.SuperAppWidgetSize
import org.json.JSONObject

/** The home's scrolling row of small widgets, each with its ids and badge. */
data class SuperAppWidgetInternalScroll(
    override val ids: WidgetIds,
    override val type: String,
    override var size: SuperAppWidgetSize,
    override var queueSettings: QueueSettings,
    override val settings: WidgetSettings,
    val payload: Payload
) : SuperAppWidget(ids, type, null, size, queueSettings, settings, 0f) {

    /**
     * Returns the payload's own list, not a copy, so a change made through it also changes the
     * payload.
     */
    val internalWidgets: ArrayList<InternalWidget> get() = payload.data

    /**
     * Only isEnabled changes; isUnremovable and the payload are carried over from this widget.
     */
    override fun createCopy(isEnabled: Boolean) = copy(settings = WidgetSettings(isEnabled, settings.isUnremovable))

    /**
     * The new payload comes from json alone; objects is not read here.
     */
    override fun createCopyWithPayload(json: JSONObject, objects: WidgetObjects): SuperAppWidget =
        copy(payload = Payload.parse(json))

    /**
     * The write order (ids, type, size ordinal, queue settings, settings, payload) must match the
     * read order in CREATOR.createFromParcel. Size is sent as its ordinal and read back through
     * values(), so reordering SuperAppWidgetSize changes what an int means.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(ids, flags)
        parcel.writeString(type)
        parcel.writeInt(size.ordinal)
        parcel.writeParcelable(queueSettings, flags)
        parcel.writeParcelable(settings, flags)
        parcel.writeParcelable(payload, flags)
    }

    /** A small widget of the row: its ids, title, the link it opens and its badge. */
    data class InternalWidget(
        val ids: WidgetIds,
        val title: String,
        val url: String?,
        val badgeInfo: BadgeInfo?
    ) : Serializer.StreamParcelableAdapter() {

        /** The same widget with [badgeInfo]. */
        fun createCopy(badgeInfo: BadgeInfo) = copy(badgeInfo = badgeInfo)

        /**
         * This order must match createFromSerializer, which reads ids, title, url and badge in
         * turn.
         */
        override fun serializeTo(s: Serializer) {
            s.writeParcelable(ids)
            s.writeString(title)
            s.writeString(url)
            s.writeStreamParcelable(badgeInfo)
        }

        companion object CREATOR : Serializer.Creator<InternalWidget> {
            /**
             * The ids must be present or !! throws, and a null title comes back as an empty title.
             */
            override fun createFromSerializer(s: Serializer) = InternalWidget(
                s.readParcelable<WidgetIds>(WidgetIds::class.java.classLoader)!!, s.readString().orEmpty(), s.readString(),
                s.readStreamParcelable(BadgeInfo::class.java.classLoader)
            )

            override fun newArray(size: Int): Array<InternalWidget?> = arrayOfNulls(size)

            /**
             * A missing title gives an empty title, a missing or empty url gives null, and the
             * badge is parsed only when "badge_info" is a JSON object.
             */
            fun parse(json: JSONObject) = InternalWidget(
                WidgetIds.parse(json), json.optString("title"), json.optString("url").ifEmpty { null },
                json.optJSONObject("badge_info")?.let { BadgeInfo.parse(it) }
            )
        }
    }

    data class Payload(val data: ArrayList<InternalWidget>) : Serializer.StreamParcelableAdapter() {
        override fun serializeTo(s: Serializer) {
            s.writeList(data)
        }

        companion object CREATOR : Serializer.Creator<Payload> {
            override fun createFromSerializer(s: Serializer) =
                Payload(s.readArrayList<InternalWidget>(InternalWidget::class.java.classLoader) ?: ArrayList())

            override fun newArray(size: Int): Array<Payload?> = arrayOfNulls(size)

            /**
             * Without an "items" array the payload is empty. Otherwise every element must be an
             * object, or getJSONObject throws. For example, two objects in "items" give two
             * widgets in the same order.
             */
            fun parse(json: JSONObject): Payload {
                val items = json.optJSONArray("items")
                return Payload(if (items == null) ArrayList() else ArrayList(List(items.length()) { InternalWidget.parse(items.getJSONObject(it)) }))
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SuperAppWidgetInternalScroll> {
            // Every Parcelable must be present or !! throws, and the size int must be a valid
            // ordinal or the array index throws.
            override fun createFromParcel(parcel: Parcel) = SuperAppWidgetInternalScroll(
                parcel.readParcelable(WidgetIds::class.java.classLoader)!!,
                parcel.readString()!!,
                SuperAppWidgetSize.values()[parcel.readInt()],
                parcel.readParcelable(QueueSettings::class.java.classLoader)!!,
                parcel.readParcelable(WidgetSettings::class.java.classLoader)!!,
                parcel.readParcelable(Payload::class.java.classLoader)!!
            )

            override fun newArray(size: Int): Array<SuperAppWidgetInternalScroll?> = arrayOfNulls(size)
        }
    }
}
