/*
 * The menu widget keeps its payload parsed into menu items instead of raw JSON, and passes the
 * parent a null track code and weight 0. Being a data class, it copies itself with copy() for
 * toggling and payload updates. Items and the payload travel through the Serializer's
 * stream-parcelable adapter, and the widget parcels ids, type, size ordinal, queue settings,
 * settings and payload in that order.
 */
package com.vk.superapp.ui.widgets.menu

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

/** The home's menu widget: a row of items (the user's shortcuts), each with its badge. */
data class SuperAppWidgetCustomMenu(
    override val ids: WidgetIds,
    override val type: String,
    override var size: SuperAppWidgetSize,
    override var queueSettings: QueueSettings,
    override val settings: WidgetSettings,
    val payload: Payload
) : SuperAppWidget(ids, type, null, size, queueSettings, settings, 0f) {

    /**
     * Reads the current payload, so a copy with a new payload lists new menus.
     */
    val menus: List<CustomMenuInfo> get() = payload.data

    override fun createCopy(isEnabled: Boolean) = copy(settings = WidgetSettings(isEnabled, settings.isUnremovable))

    /**
     * The update replaces the whole list; json with no "items" array empties the menu.
     */
    override fun createCopyWithPayload(json: JSONObject, objects: WidgetObjects): SuperAppWidget =
        copy(payload = Payload.parse(json))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(ids, flags)
        parcel.writeString(type)
        parcel.writeInt(size.ordinal)
        parcel.writeParcelable(queueSettings, flags)
        parcel.writeParcelable(settings, flags)
        parcel.writeParcelable(payload, flags)
    }

    /** An item of the menu: its uid, title, the link it opens and its badge. */
    data class CustomMenuInfo(
        val uid: String,
        val title: String,
        val url: String?,
        val badgeInfo: BadgeInfo?
    ) : Serializer.StreamParcelableAdapter() {
        /**
         * The creator reads uid, title, url and badge in this same order.
         */
        override fun serializeTo(s: Serializer) {
            s.writeString(uid)
            s.writeString(title)
            s.writeString(url)
            s.writeStreamParcelable(badgeInfo)
        }

        companion object CREATOR : Serializer.Creator<CustomMenuInfo> {
            /**
             * A null uid or title reads back as empty; url and badge stay nullable.
             */
            override fun createFromSerializer(s: Serializer) = CustomMenuInfo(
                s.readString().orEmpty(), s.readString().orEmpty(), s.readString(),
                s.readStreamParcelable(BadgeInfo::class.java.classLoader)
            )

            override fun newArray(size: Int): Array<CustomMenuInfo?> = arrayOfNulls(size)

            /**
             * A missing "uid" or "title" gives ""; a missing or empty "url" gives null;
             * "badge_info" is parsed only when it is an object.
             */
            fun parse(json: JSONObject) = CustomMenuInfo(
                json.optString("uid"), json.optString("title"), json.optString("url").ifEmpty { null },
                json.optJSONObject("badge_info")?.let { BadgeInfo.parse(it) }
            )
        }
    }

    /**
     * The item list as one stream-parcelable, so the widget parcels it in one call.
     */
    data class Payload(val data: List<CustomMenuInfo>) : Serializer.StreamParcelableAdapter() {
        override fun serializeTo(s: Serializer) {
            s.writeList(data)
        }

        companion object CREATOR : Serializer.Creator<Payload> {
            /**
             * A null list reads back as empty.
             */
            override fun createFromSerializer(s: Serializer) =
                Payload(s.readArrayList<CustomMenuInfo>(CustomMenuInfo::class.java.classLoader).orEmpty())

            override fun newArray(size: Int): Array<Payload?> = arrayOfNulls(size)

            fun parse(json: JSONObject): Payload {
                val items = json.optJSONArray("items")
                // {"items":[{"uid":"a","title":"A"}]} gives one item with null url and badge;
                // getJSONObject throws if an element is not an object.
                return Payload(if (items == null) emptyList() else List(items.length()) { CustomMenuInfo.parse(items.getJSONObject(it)) })
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SuperAppWidgetCustomMenu> {
            // Reads in writeToParcel's order; the payload written there is never null, so its !!
            // holds for parcels this class wrote.
            override fun createFromParcel(parcel: Parcel) = SuperAppWidgetCustomMenu(
                parcel.readParcelable(WidgetIds::class.java.classLoader)!!,
                parcel.readString()!!,
                SuperAppWidgetSize.values()[parcel.readInt()],
                parcel.readParcelable(QueueSettings::class.java.classLoader)!!,
                parcel.readParcelable(WidgetSettings::class.java.classLoader)!!,
                parcel.readParcelable(Payload::class.java.classLoader)!!
            )

            override fun newArray(size: Int): Array<SuperAppWidgetCustomMenu?> = arrayOfNulls(size)
        }
    }
}
