/*
 * Holds the order-status variant of the taxi widget payload, built either from server JSON by
 * parse or from a Parcel by CREATOR. writeToParcel lets the base class write the state ordinal
 * first, then writes the five optional strings and the nested ActionButton. CREATOR reads them
 * back in exactly that order, so any field added or moved must change both sides together.
 */
package com.vk.superapp.ui.widgets.taxi

import android.os.Parcel
import android.os.Parcelable
import com.vk.core.extensions.getStringOrNull
import org.json.JSONObject

data class SuperAppWidgetVKTaxiOrderStatusPayload(
    override val state: SuperAppWidgetVKTaxiPayload.State,
    val rideStatus: String?,
    val subtitle: String?,
    val warningText: String?,
    val carNumber: String?,
    val carInfo: String?,
    val actionButton: ActionButton?
) : SuperAppWidgetVKTaxiPayload(state) {
    /**
     * Order-status payloads never ask for queued updates, unlike the rides payload, whose answer
     * follows its skeleton flag.
     */
    override fun needQueueUpdates(): Boolean = false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(rideStatus)
        parcel.writeString(subtitle)
        parcel.writeString(warningText)
        parcel.writeString(carNumber)
        parcel.writeString(carInfo)
        // A null button is allowed here; readParcelable in CREATOR then gives null back.
        parcel.writeParcelable(actionButton, flags)
    }

    data class ActionButton(
        val text: String,
        val webViewUrl: String?
    ) : Parcelable {

        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(text)
                writeString(webViewUrl)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ActionButton> {
                // Fields are read in the order writeToParcel wrote them; text is required, so
                // readString()!! throws NullPointerException if a null was stored.
                override fun createFromParcel(parcel: Parcel): ActionButton = with(parcel) {
                    ActionButton(
                        text = readString()!!,
                        webViewUrl = readString()
                    )
                }

                override fun newArray(size: Int): Array<out ActionButton?> = arrayOfNulls(size)
            }

            /**
             * getString throws JSONException when "text" is missing, so a button without text
             * fails the whole payload parse; webview_url is read as optional.
             */
            fun parse(json: JSONObject): ActionButton = ActionButton(
                text = json.getString("text"),
                webViewUrl = json.getStringOrNull("webview_url")
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SuperAppWidgetVKTaxiPayload> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // The first int is the state ordinal written by the base writeToParcel and indexes
                // State.values(), so the enum constant order must match between writing and
                // reading.
                SuperAppWidgetVKTaxiOrderStatusPayload(
                    state = State.values()[readInt()],
                    rideStatus = readString(),
                    subtitle = readString(),
                    warningText = readString(),
                    carNumber = readString(),
                    carInfo = readString(),
                    actionButton = readParcelable(ActionButton::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<out SuperAppWidgetVKTaxiPayload?> =
                arrayOfNulls<SuperAppWidgetVKTaxiOrderStatusPayload>(size)
        }

        /**
         * The state is fixed to ORDER_STATUS whatever the JSON holds; optJSONObject gives null
         * when action_button is absent or not an object, leaving actionButton null.
         */
        fun parse(json: JSONObject) = SuperAppWidgetVKTaxiOrderStatusPayload(
            State.ORDER_STATUS,
            json.getStringOrNull("ride_status"),
            json.getStringOrNull("subtitle"),
            json.getStringOrNull("warning_text"),
            json.getStringOrNull("car_number"),
            json.getStringOrNull("car_info"),
            json.optJSONObject("action_button")?.let {
                ActionButton.parse(it)
            }
        )
    }
}
