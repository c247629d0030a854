/*
 * Provides the common base of the taxi widget payloads and the dispatcher that picks a subclass
 * from the server "state" string. The base writes only the state ordinal to a Parcel, and each
 * subclass appends its own fields after calling super.
 */
package com.vk.superapp.ui.widgets.taxi

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject
import java.util.Locale

abstract class SuperAppWidgetVKTaxiPayload(open val state: State) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(state.ordinal)
    }

    abstract fun needQueueUpdates(): Boolean

    override fun describeContents() = 0

    enum class State {
        RIDES_SUGGESTION, REQUEST_GEO, ORDER_STATUS;

        companion object {
            // Server values are the lower-cased constant names
            fun createFromServerValue(value: String) = values().firstOrNull {
                // Only exact matches succeed: "order_status" maps to ORDER_STATUS, while
                // "ORDER_STATUS" or an unknown value returns null.
                it.toString().lowercase(Locale.US) == value
            }
        }
    }

    companion object {
        fun parse(json: JSONObject): SuperAppWidgetVKTaxiPayload? {
            val state = State.createFromServerValue(json.getString("state"))
            // This is read before the null check, so a missing payload throws JSONException even
            // when the state is unknown.
            val payload = json.getJSONObject("payload")
            return when (state) {
                null -> null
                State.RIDES_SUGGESTION -> SuperAppWidgetVKTaxiRidesPayload.parse(payload)
                State.REQUEST_GEO -> SuperAppWidgetVKTaxiRequestGeoPayload.parse(payload)
                State.ORDER_STATUS -> SuperAppWidgetVKTaxiOrderStatusPayload.parse(payload)
            }
        }
    }
}
