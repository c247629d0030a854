/*
 * Holds a widget's two flags, parsed from an optional "settings" JSON object with defaults, and
 * parcelled as two bytes.
 */
package com.vk.superapp.api.dto.menu

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/** Whether a widget is shown and whether the user may remove it. */
data class WidgetSettings(val isEnabled: Boolean, val isUnremovable: Boolean) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each flag is one byte, 1 for true and 0 for false. createFromParcel compares each byte
        // with 1 in the same order.
        parcel.writeByte(if (isEnabled) 1 else 0)
        parcel.writeByte(if (isUnremovable) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<WidgetSettings> {
        override fun createFromParcel(parcel: Parcel) =
            WidgetSettings(parcel.readByte() == 1.toByte(), parcel.readByte() == 1.toByte())

        override fun newArray(size: Int): Array<WidgetSettings?> = arrayOfNulls(size)

        /** A widget without settings is enabled and removable. */
        fun parse(json: JSONObject): WidgetSettings {
            // A missing "settings" object gives enabled and removable, the same as an object that
            // has neither key.
            val settings = json.optJSONObject("settings") ?: return WidgetSettings(true, false)
            // Each key falls back on its own, so {"is_enabled": false} gives disabled and
            // removable.
            return WidgetSettings(settings.optBoolean("is_enabled", true), settings.optBoolean("is_unremovable", false))
        }
    }
}
