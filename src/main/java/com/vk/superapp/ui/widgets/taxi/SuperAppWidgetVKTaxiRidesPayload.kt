/*
 * Carries the rides-suggestion payload, a skeleton flag plus a list of VKTaxiRide items, parsed
 * from JSON or restored from a Parcel. After the base state ordinal it writes the flag as a byte
 * and then a typed list, and CREATOR reads them in that same order.
 */
package com.vk.superapp.ui.widgets.taxi

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

data class SuperAppWidgetVKTaxiRidesPayload(
    override val state: SuperAppWidgetVKTaxiPayload.State,
    val skeleton: Boolean,
    val items: List<VKTaxiRide>
) : SuperAppWidgetVKTaxiPayload(state) {

    /**
     * Queued updates are requested only while the payload is still a skeleton.
     */
    override fun needQueueUpdates(): Boolean = skeleton

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // The flag is stored as a byte, true as 1 and false as 0, and the reader treats only 1 as
        // true.
        parcel.writeByte(if (skeleton) 1 else 0)
        parcel.writeTypedList(items)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SuperAppWidgetVKTaxiPayload> {
            // createTypedArrayList builds each ride with VKTaxiRide.CREATOR, matching
            // writeTypedList above.
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                SuperAppWidgetVKTaxiRidesPayload(
                    state = State.values()[readInt()],
                    skeleton = readByte() == 1.toByte(),
                    items = createTypedArrayList(VKTaxiRide.CREATOR)!!
                )
            }

            override fun newArray(size: Int): Array<out SuperAppWidgetVKTaxiPayload?> =
                arrayOfNulls<SuperAppWidgetVKTaxiRidesPayload>(size)
        }

        /**
         * getBoolean and getJSONArray throw JSONException when skeleton or items is missing, so
         * either field is required.
         */
        fun parse(json: JSONObject) = SuperAppWidgetVKTaxiRidesPayload(
            state = State.RIDES_SUGGESTION,
            skeleton = json.getBoolean("skeleton"),
            items = json.getJSONArray("items").let { itemsJson ->
                ArrayList<VKTaxiRide>(itemsJson.length()).apply {
                    for (i in 0 until itemsJson.length()) {
                        // Non-object entries are skipped, so [ride, 5, ride] yields two rides,
                        // even though the list capacity was sized for all three.
                        itemsJson.optJSONObject(i)?.also {
                            add(VKTaxiRide.parse(it))
                        }
                    }
                }
            }
        )
    }
}
