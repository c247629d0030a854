/*
 * The pay widget keeps its payload as JSON and reads the wallet state from it on every access, so
 * a missing "is_inactive" reads as false. copyWith and the CREATOR keep it this class through
 * toggling, payload updates and parcels, reading fields in the order SuperAppSimpleWidget writes
 * them.
 */
package com.vk.superapp.ui.widgets

import android.os.Parcel
import android.os.Parcelable
import com.vk.superapp.api.dto.menu.QueueSettings
import com.vk.superapp.api.dto.menu.WidgetIds
import com.vk.superapp.api.dto.menu.WidgetSettings
import org.json.JSONObject

/** The pay widget: the wallet's balance, or an inactive wallet. */
class SuperAppWidgetVkPay(
    ids: WidgetIds,
    type: String,
    size: SuperAppWidgetSize,
    queueSettings: QueueSettings,
    settings: WidgetSettings,
    payload: JSONObject
) : SuperAppSimpleWidget(ids, type, size, queueSettings, settings, payload) {

    /** True when the user's wallet is not set up (the payload's "is_inactive"). */
    val isInactive: Boolean get() = payload.optBoolean("is_inactive")

    /**
     * A new payload can flip isInactive, as the property rereads payload each time.
     */
    override fun copyWith(settings: WidgetSettings, payload: JSONObject) = SuperAppWidgetVkPay(ids, type, size, queueSettings, settings, payload)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SuperAppWidgetVkPay> {
            // Each !! throws if the parcel holds null where the writer put a value.
            override fun createFromParcel(parcel: Parcel) = SuperAppWidgetVkPay(
                parcel.readParcelable(WidgetIds::class.java.classLoader)!!,
                parcel.readString()!!,
                SuperAppWidgetSize.values()[parcel.readInt()],
                parcel.readParcelable(QueueSettings::class.java.classLoader)!!,
                parcel.readParcelable(WidgetSettings::class.java.classLoader)!!,
                JSONObject(parcel.readString()!!)
            )

            override fun newArray(size: Int): Array<SuperAppWidgetVkPay?> = arrayOfNulls(size)
        }
    }
}
