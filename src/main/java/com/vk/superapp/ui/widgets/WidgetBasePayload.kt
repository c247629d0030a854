/*
 * Holds the two fields every payload shares, parcelled as a string then a float.
 */
package com.vk.superapp.ui.widgets

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/** What every widget payload carries: its track code and its weight in the home's order. */
data class WidgetBasePayload(val trackCode: String?, val weight: Float) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(trackCode)
        parcel.writeFloat(weight)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<WidgetBasePayload> {
        /**
         * A null track code survives the round trip, as writeString accepts null.
         */
        override fun createFromParcel(parcel: Parcel) = WidgetBasePayload(parcel.readString(), parcel.readFloat())

        override fun newArray(size: Int): Array<WidgetBasePayload?> = arrayOfNulls(size)

        /**
         * Same rules as SuperAppSimpleWidget: an empty "track_code" becomes null, a missing
         * "weight" becomes 0.
         */
        fun parse(json: JSONObject) =
            WidgetBasePayload(json.optString("track_code").ifEmpty { null }, json.optDouble("weight", 0.0).toFloat())
    }
}
