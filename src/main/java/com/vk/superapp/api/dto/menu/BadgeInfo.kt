/*
 * Badge state parsed from JSON and streamed through Serializer.
 */
package com.vk.superapp.api.dto.menu

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** The badge of a menu item or widget: a promo text, the "new" mark, a dot, a counter. */
data class BadgeInfo(
    val promo: String,
    val isNew: Boolean,
    val hasDot: Boolean,
    val counter: Int
) : Serializer.StreamParcelableAdapter() {

    /**
     * Writes promo, isNew, hasDot and counter in the order createFromSerializer reads them; a null
     * promo read back becomes empty.
     */
    override fun serializeTo(s: Serializer) {
        s.writeString(promo)
        s.writeBoolean(isNew)
        s.writeBoolean(hasDot)
        s.writeInt(counter)
    }

    companion object CREATOR : Serializer.Creator<BadgeInfo> {
        override fun createFromSerializer(s: Serializer) =
            BadgeInfo(s.readString().orEmpty(), s.readBoolean(), s.readBoolean(), s.readInt())

        override fun newArray(size: Int): Array<BadgeInfo?> = arrayOfNulls(size)

        /**
         * Every key is optional: {} gives an empty promo, both flags false and counter 0.
         */
        fun parse(json: JSONObject) = BadgeInfo(
            json.optString("promo"), json.optBoolean("is_new"), json.optBoolean("has_dot"), json.optInt("counter")
        )
    }
}
