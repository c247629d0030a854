/*
 * Models one suggested taxi ride, with a required title plus an optional subtitle and web view
 * URL. It is built from JSON by parse or passed through a Parcel, which writes and reads the three
 * strings in the same order.
 */
package com.vk.superapp.ui.widgets.taxi

import android.os.Parcel
import android.os.Parcelable
import com.vk.core.extensions.getStringOrNull
import org.json.JSONObject

/** A suggested taxi ride: where to, and the page that orders it. */
data class VKTaxiRide(
    val title: String,
    val subtitle: String?,
    val webViewUrl: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(webViewUrl)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VKTaxiRide> {
            // The title is read with !!, so a parcel holding a null title throws.
            override fun createFromParcel(parcel: Parcel) =
                VKTaxiRide(parcel.readString()!!, parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<VKTaxiRide?> = arrayOfNulls(size)
        }

        /**
         * A missing "title" gives an empty title through optString, so parse never yields a null
         * title.
         */
        fun parse(json: JSONObject) =
            VKTaxiRide(json.optString("title"), json.getStringOrNull("subtitle"), json.getStringOrNull("webview_url"))
    }
}
