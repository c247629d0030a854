/*
 * Carries the queue ids a widget subscribes to. parse reads them from API JSON, and the Parcelable
 * members pass them between Android components as one string list.
 */
package com.vk.superapp.api.dto.menu

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/** The update queues a widget listens to for new payloads. */
data class QueueSettings(val subscribeIds: List<String>) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(subscribeIds)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<QueueSettings> {
        /**
         * A null list from the parcel becomes an empty one, so subscribeIds is never null after
         * unparcelling.
         */
        override fun createFromParcel(parcel: Parcel) = QueueSettings(parcel.createStringArrayList().orEmpty())

        override fun newArray(size: Int): Array<QueueSettings?> = arrayOfNulls(size)

        fun parse(json: JSONObject): QueueSettings {
            // A missing "queue_settings" object or "subscribe_ids" array gives an empty list
            // instead of an error.
            val ids = json.optJSONObject("queue_settings")?.optJSONArray("subscribe_ids")
                ?: return QueueSettings(emptyList())
            return QueueSettings(List(ids.length()) { ids.getString(it) })
        }
    }
}
