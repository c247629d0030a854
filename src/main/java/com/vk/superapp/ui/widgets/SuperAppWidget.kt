/*
 * Common base of home widgets: the server's fields plus the track code and weight each subclass
 * passes up. It is Parcelable but leaves writeToParcel to subclasses, and declares the two copies
 * the home needs, one to show or hide a widget and one to apply a payload update.
 */
package com.vk.superapp.ui.widgets

import android.os.Parcelable
import com.vk.superapp.api.dto.menu.QueueSettings
import com.vk.superapp.api.dto.menu.WidgetIds
import com.vk.superapp.api.dto.menu.WidgetSettings
import com.vk.superapp.ui.uniwidgets.WidgetObjects
import org.json.JSONObject
import java.util.Locale

/** A widget of the portal's home, as the server describes it. */
abstract class SuperAppWidget(
    open val ids: WidgetIds,
    open val type: String,
    val trackingString: String?,
    open var size: SuperAppWidgetSize,
    open var queueSettings: QueueSettings,
    open val settings: WidgetSettings,
    val weight: Float
) : Parcelable {

    /** The track code of the widget's statistics (its payload's). */
    val trackCode: String? get() = trackingString

    /** How the home refreshes this widget; null for the home's default. */
    open var updateOptions: WidgetUpdateOptions? = null

    /** A copy that is shown or hidden as [isEnabled] says. */
    abstract fun createCopy(isEnabled: Boolean): SuperAppWidget

    /** A copy with the payload [json] that came from an update queue. */
    abstract fun createCopyWithPayload(json: JSONObject, objects: WidgetObjects): SuperAppWidget

    override fun describeContents() = 0

    companion object {
        /** The widget's "size" ("regular", "compact", "big"); another or none is regular. */
        fun parseSize(json: JSONObject): SuperAppWidgetSize {
            // Locale.US keeps upper-casing free of locale rules, so "big" matches BIG on any
            // device; a missing key gives "" and falls to REGULAR.
            val value = json.optString("size").uppercase(Locale.US)
            return SuperAppWidgetSize.values().firstOrNull { it.name == value } ?: SuperAppWidgetSize.REGULAR
        }
    }
}

/** When the home asks the server for a widget's new payload again. */
data class WidgetUpdateOptions(val updateIntervalSec: Int)
