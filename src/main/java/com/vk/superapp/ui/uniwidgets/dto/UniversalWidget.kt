/*
 * Concrete JSON-payload widget: the parent holds every field and writes the parcel, and this class
 * supplies only copyWith and a CREATOR that reads ids, type, size ordinal, queue settings,
 * settings and payload text in the parent's write order.
 */
package com.vk.superapp.ui.uniwidgets.dto

import android.os.Parcel
import android.os.Parcelable
import com.vk.superapp.ui.widgets.SuperAppSimpleWidget
import com.vk.superapp.ui.widgets.SuperAppWidgetSize
import com.vk.superapp.api.dto.menu.QueueSettings
import com.vk.superapp.api.dto.menu.WidgetIds
import com.vk.superapp.api.dto.menu.WidgetSettings
import org.json.JSONObject

/** A widget that the server lays out from its payload (title, text, image, buttons). */
class UniversalWidget(
    ids: WidgetIds,
    type: String,
    size: SuperAppWidgetSize,
    queueSettings: QueueSettings,
    settings: WidgetSettings,
    payload: JSONObject
) : SuperAppSimpleWidget(ids, type, size, queueSettings, settings, payload) {

    /**
     * Keeps ids, type, size and queue settings, so toggled and updated copies stay
     * UniversalWidget.
     */
    override fun copyWith(settings: WidgetSettings, payload: JSONObject) = UniversalWidget(ids, type, size, queueSettings, settings, payload)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UniversalWidget> {
            // Each !! throws if a field reads back null, and bad payload text throws
            // JSONException.
            override fun createFromParcel(parcel: Parcel) = UniversalWidget(
                parcel.readParcelable(WidgetIds::class.java.classLoader)!!,
                parcel.readString()!!,
                SuperAppWidgetSize.values()[parcel.readInt()],
                parcel.readParcelable(QueueSettings::class.java.classLoader)!!,
                parcel.readParcelable(WidgetSettings::class.java.classLoader)!!,
                JSONObject(parcel.readString()!!)
            )

            override fun newArray(size: Int): Array<UniversalWidget?> = arrayOfNulls(size)
        }
    }
}
