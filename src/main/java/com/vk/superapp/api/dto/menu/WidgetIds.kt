/*
 * Holds a widget's uid and app id, read from API JSON and written to a Parcel as a string followed
 * by a long.
 */
package com.vk.superapp.api.dto.menu

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/** The ids of a widget of the portal's home: its uid and the mini app it belongs to. */
data class WidgetIds(val uid: String, val appId: Long) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeLong(appId)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<WidgetIds> {
        /**
         * Reads in the same order as writeToParcel. The !! requires the parcel to hold a non-null
         * uid.
         */
        override fun createFromParcel(parcel: Parcel) = WidgetIds(parcel.readString()!!, parcel.readLong())

        override fun newArray(size: Int): Array<WidgetIds?> = arrayOfNulls(size)

        /**
         * Missing keys give an empty uid and an appId of 0 instead of throwing.
         */
        fun parse(json: JSONObject) = WidgetIds(json.optString("uid"), json.optLong("app_id"))
    }
}
