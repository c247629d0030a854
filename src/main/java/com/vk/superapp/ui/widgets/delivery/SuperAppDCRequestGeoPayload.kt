/*
 * Delivery widget payload for the state where it must first get the user's location: title and
 * button text on top of the parent's state, parcelled after it.
 */
package com.vk.superapp.ui.widgets.delivery

import android.os.Parcel
import android.os.Parcelable
import com.vk.core.extensions.getStringOrNull
import org.json.JSONObject

/** The delivery widget asks for the user's location (its title and button) before it can list restaurants. */
data class SuperAppDCRequestGeoPayload(
    override val state: State,
    val title: String?,
    val button: String?
) : SuperAppDCPayload(state) {

    override fun needQueueUpdates(): Boolean = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The CREATOR reads a State ordinal before title and button, so the parent's fields go
        // first.
        super.writeToParcel(dest, flags)
        dest.writeString(title)
        dest.writeString(button)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SuperAppDCRequestGeoPayload> {
            override fun createFromParcel(parcel: Parcel) =
                SuperAppDCRequestGeoPayload(State.values()[parcel.readInt()], parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<SuperAppDCRequestGeoPayload?> = arrayOfNulls(size)
        }

        /**
         * The state is always REQUEST_GEO, whatever the JSON holds.
         */
        fun parse(json: JSONObject) =
            SuperAppDCRequestGeoPayload(State.REQUEST_GEO, json.getStringOrNull("title"), json.getStringOrNull("button"))
    }
}
