/*
 * Row for the delivery widget while it asks for location: the enabled flag is read from the
 * widget's settings, while type, size, track code and update options come in separately. Its view
 * type is its layout's resource id, and everything the row shows is bundled in ItemData.
 */
package com.vk.superapp.ui.widgets.items

import androidx.annotation.DrawableRes
import com.vk.stat.scheme.SchemeStat
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.app.WebImage
import com.vk.superapp.ui.widgets.R
import com.vk.superapp.ui.widgets.SuperAppWidgetSize
import com.vk.superapp.ui.widgets.WidgetUpdateOptions
import com.vk.superapp.ui.widgets.delivery.SuperAppWidgetDC

/** A widget of the home that asks for the user's location before it can show its content. */
class SuperAppWidgetRequestGeoItem(
    val dcWidget: SuperAppWidgetDC,
    val itemData: ItemData,
    val appDetailOpenSource: SchemeStat.TypeSuperappWidgetItem.Id,
    widgetType: String,
    widgetSize: SuperAppWidgetSize,
    trackCode: String?,
    updateOptions: WidgetUpdateOptions?
) : SuperAppItems.Widget(widgetType, trackCode, dcWidget.settings.isEnabled, widgetSize, updateOptions) {

    /**
     * Narrows data to the delivery widget, so callers need no cast.
     */
    override val data: SuperAppWidgetDC get() = dcWidget

    override fun getViewType(): Int = VIEW_TYPE

    /** What the row shows: the widget's title, the request's title and button, its icon or logo, its app. */
    data class ItemData(
        val widgetTitle: String,
        val title: String?,
        val button: String?,
        val widgetUrl: String,
        @DrawableRes val iconResId: Int,
        val logo: WebImage?,
        val app: WebApiApplication?
    )

    companion object {
        val VIEW_TYPE = R.layout.vk_super_app_request_geo_widget
    }
}
