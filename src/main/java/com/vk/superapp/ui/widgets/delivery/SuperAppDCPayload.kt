/*
 * Base for delivery widget payloads: parse reads the state string and hands the payload object to
 * the subclass parser for that state, returning null for an unknown state. Only the state ordinal
 * is parceled here, and subclasses write their own fields after it.
 */
package com.vk.superapp.ui.widgets.delivery

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

abstract class SuperAppDCPayload(
    open val state: State
) : Parcelable {

    enum class State {
        GEO_RESTAURANTS,
        REQUEST_GEO;

        companion object {
            /**
             * Matches the lowercased enum name exactly, so "geo_restaurants" gives GEO_RESTAURANTS
             * while "GEO_RESTAURANTS" gives null.
             */
            fun createFromServerValue(value: String): State? {
                return values().find {
                    it.toString().lowercase(Locale.US) == value
                }
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(state.ordinal)
    }

    override fun describeContents(): Int {
        return 0
    }

    abstract fun needQueueUpdates(): Boolean

    companion object {
        @Throws(JSONException::class)
        fun parse(json: JSONObject): SuperAppDCPayload? {
            val state = State.createFromServerValue(json.getString("state"))
            val payload = json.getJSONObject("payload")
            return when (state) {
                State.GEO_RESTAURANTS -> SuperAppDCRestaurantsPayload.parse(payload)
                State.REQUEST_GEO -> SuperAppDCRequestGeoPayload.parse(payload)
                null -> null
            }
        }
    }
}
