/*
 * The steps widget keeps the server's payload as raw JSON and adds no fields of its own; copyWith
 * and the CREATOR keep it this class through toggling, payload updates and parcelling.
 */
package com.vk.superapp.ui.widgets

import android.os.Parcel
import android.os.Parcelable
import com.vk.superapp.api.dto.menu.QueueSettings
import com.vk.superapp.api.dto.menu.WidgetIds
import com.vk.superapp.api.dto.menu.WidgetSettings
import org.json.JSONObject

/** The steps widget: today's steps and distance. */
class SuperAppWidgetVkRun(
    ids: WidgetIds,
    type: String,
    size: SuperAppWidgetSize,
    queueSettings: QueueSettings,
    settings: WidgetSettings,
    payload: JSONObject
) : SuperAppSimpleWidget(ids, type, size, queueSettings, settings, payload) {

    /**
     * Only settings and payload change; ids, type, size and queue settings carry over.
     */
    override fun copyWith(settings: WidgetSettings, payload: JSONObject) = SuperAppWidgetVkRun(ids, type, size, queueSettings, settings, payload)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SuperAppWidgetVkRun> {
            // Reads back in the parent's write order; a null field trips !! and bad payload text
            // throws JSONException.
            override fun createFromParcel(parcel: Parcel) = SuperAppWidgetVkRun(
                parcel.readParcelable(WidgetIds::class.java.classLoader)!!,
                parcel.readString()!!,
                SuperAppWidgetSize.values()[parcel.readInt()],
                parcel.readParcelable(QueueSettings::class.java.classLoader)!!,
                parcel.readParcelable(WidgetSettings::class.java.classLoader)!!,
                JSONObject(parcel.readString()!!)
            )

            override fun newArray(size: Int): Array<SuperAppWidgetVkRun?> = arrayOfNulls(size)
        }
    }
}
