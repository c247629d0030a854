/*
 * Delivery payload for the restaurants state, holding a skeleton flag, the restaurant list and an
 * image flag. It is built from JSON by parse and carried between components as a Parcelable whose
 * layout starts with the base class's state ordinal.
 */
package com.vk.superapp.ui.widgets.delivery

import android.os.Parcel
import android.os.Parcelable
import com.vk.core.extensions.getBoolean
import com.vk.superapp.ui.widgets.delivery.SuperAppDCPayload.State
import org.json.JSONException
import org.json.JSONObject

data class SuperAppDCRestaurantsPayload(
    override val state: State,
    val skeleton: Boolean,
    val items: List<DCRestaurant>,
    val isFullImage: Boolean
) : SuperAppDCPayload(state) {

    /**
     * Updates are queued only while the payload is a skeleton.
     */
    override fun needQueueUpdates() = skeleton

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The state ordinal must come first because createFromParcel reads it before the flags,
        // and the four writes must keep this order.
        super.writeToParcel(dest, flags)
        dest.writeByte(if (skeleton) 1 else 0)
        dest.writeTypedList(items)
        dest.writeByte(if (isFullImage) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SuperAppDCRestaurantsPayload> = object : Parcelable.Creator<SuperAppDCRestaurantsPayload> {
            override fun createFromParcel(parcel: Parcel): SuperAppDCRestaurantsPayload {
                return parcel.run {
                    // State is restored by ordinal, so reordering the State enum would break
                    // parcels written before the change.
                    SuperAppDCRestaurantsPayload(
                        state = State.values()[readInt()],
                        skeleton = readByte() == 1.toByte(),
                        items = createTypedArrayList(DCRestaurant.CREATOR)!!,
                        isFullImage = readByte() == 1.toByte()
                    )
                }
            }

            override fun newArray(size: Int): Array<SuperAppDCRestaurantsPayload?> {
                return arrayOfNulls(size)
            }
        }

        @Throws(JSONException::class)
        fun parse(json: JSONObject): SuperAppDCRestaurantsPayload {
            val skeleton = json.getBoolean("skeleton")
            val jsonArray = json.getJSONArray("items")
            val items = ArrayList<DCRestaurant>(jsonArray.length())
            for (i in 0 until jsonArray.length()) {
                // Array entries that are not JSON objects are skipped, so items can be shorter
                // than the array.
                jsonArray.optJSONObject(i)?.let { items.add(DCRestaurant.parse(it)) }
            }
            // State is always GEO_RESTAURANTS here, whatever the JSON holds.
            return SuperAppDCRestaurantsPayload(
                state = State.GEO_RESTAURANTS,
                skeleton = skeleton,
                items = items,
                isFullImage = json.getBoolean("is_full_image", false)
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuperAppDCRestaurantsPayload) return false

        if (state != other.state) return false
        if (skeleton != other.skeleton) return false
        if (items != other.items) return false
        if (isFullImage != other.isFullImage) return false

        return true
    }

    /**
     * Mixes the same fields that equals compares with factor 31, e.g. state hash h, skeleton true,
     * items hash i and isFullImage false give ((31h+1)·31+i)·31.
     */
    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + (if (skeleton) 1 else 0)
        result = 31 * result + items.hashCode()
        result = 31 * result + (if (isFullImage) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "SuperAppDCRestaurantsPayload(state=$state, skeleton=$skeleton, items=$items, isFullImage=$isFullImage)"
    }
}
