/*
 * Models the taxi widget payload for the state that asks for the user's location, holding that
 * state and an optional text. parse builds it from JSON, and CREATOR rebuilds it from a Parcel.
 * CREATOR reads the state as an enum ordinal first and the text second, so the parent's
 * writeToParcel must write the state before this class appends the text.
 */
package com.vk.superapp.ui.widgets.taxi

import android.os.Parcel
import android.os.Parcelable
import com.vk.core.extensions.getStringOrNull
import org.json.JSONObject

/** The taxi widget asks for the user's location before it can suggest rides. */
data class SuperAppWidgetVKTaxiRequestGeoPayload(
    override val state: SuperAppWidgetVKTaxiPayload.State,
    val text: String?
) : SuperAppWidgetVKTaxiPayload(state) {

    override fun needQueueUpdates(): Boolean = false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SuperAppWidgetVKTaxiPayload> {
            // Here the state comes from the parcel rather than being fixed, so any State ordinal
            // written is restored as it was.
            override fun createFromParcel(parcel: Parcel) =
                SuperAppWidgetVKTaxiRequestGeoPayload(State.values()[parcel.readInt()], parcel.readString())

            // Creates an array of this subtype but returns it under the parent type that the
            // Creator is declared with.
            override fun newArray(size: Int): Array<out SuperAppWidgetVKTaxiPayload?> =
                arrayOfNulls<SuperAppWidgetVKTaxiRequestGeoPayload>(size)
        }

        /**
         * Always sets REQUEST_GEO, whatever the JSON holds; only the text is read from it.
         */
        fun parse(json: JSONObject) = SuperAppWidgetVKTaxiRequestGeoPayload(State.REQUEST_GEO, json.getStringOrNull("text"))
    }
}
