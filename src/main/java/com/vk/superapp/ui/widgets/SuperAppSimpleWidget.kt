/*
 * Base for widgets that keep the server's payload as raw JSON: the parent's track code comes from
 * "track_code" (empty becomes null) and its weight from "weight" (missing is 0), so {"weight":
 * 2.5} gives weight 2.5f and no track code. Every copy goes through the subclass's copyWith.
 */
package com.vk.superapp.ui.widgets

import android.os.Parcel
import com.vk.superapp.api.dto.menu.QueueSettings
import com.vk.superapp.api.dto.menu.WidgetIds
import com.vk.superapp.api.dto.menu.WidgetSettings
import com.vk.superapp.ui.uniwidgets.WidgetObjects
import org.json.JSONObject

/**
 * A widget whose payload is kept as the server's JSON (the pay, steps, weather and universal
 * widgets); a new payload replaces it.
 */
abstract class SuperAppSimpleWidget(
    ids: WidgetIds,
    type: String,
    size: SuperAppWidgetSize,
    queueSettings: QueueSettings,
    settings: WidgetSettings,
    val payload: JSONObject
) : SuperAppWidget(ids, type, payload.optString("track_code").ifEmpty { null }, size, queueSettings, settings,
    payload.optDouble("weight", 0.0).toFloat()) {

    /** A widget like this one with other [settings] and [payload]. */
    abstract fun copyWith(settings: WidgetSettings, payload: JSONObject): SuperAppSimpleWidget

    override fun createCopy(isEnabled: Boolean) = copyWith(WidgetSettings(isEnabled, settings.isUnremovable), payload)

    // The json replaces the payload whole; settings stay, and the track code and weight are read
    // from it anew.
    override fun createCopyWithPayload(json: JSONObject, objects: WidgetObjects): SuperAppWidget = copyWith(settings, json)

    // Subclass creators read the fields back in this order.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(ids, flags)
        parcel.writeString(type)
        parcel.writeInt(size.ordinal)
        parcel.writeParcelable(queueSettings, flags)
        parcel.writeParcelable(settings, flags)
        parcel.writeString(payload.toString())
    }
}
