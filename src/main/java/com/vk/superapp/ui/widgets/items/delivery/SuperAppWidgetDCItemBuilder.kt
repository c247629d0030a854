/*
 * Chooses the list item for a delivery widget from the state of its payload. A GEO_RESTAURANTS
 * state yields a restaurants item. A REQUEST_GEO state yields a location request item only while
 * location cannot be accessed, and null otherwise, so the caller gets no item for that widget.
 */
package com.vk.superapp.ui.widgets.items.delivery

import android.content.Context

import com.vk.stat.scheme.SchemeStat
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.bridges.superappLocationBridge
import com.vk.superapp.ui.widgets.R
import com.vk.superapp.ui.widgets.delivery.SuperAppDCPayload
import com.vk.superapp.ui.widgets.delivery.SuperAppDCRequestGeoPayload
import com.vk.superapp.ui.widgets.delivery.SuperAppWidgetDC
import com.vk.superapp.ui.widgets.items.SuperAppItems
import com.vk.superapp.ui.widgets.items.SuperAppWidgetRequestGeoItem

object SuperAppWidgetDCItemBuilder {

    fun build(context: Context, data: SuperAppWidgetDC, app: WebApiApplication?): SuperAppItems.Widget? {
        // As an expression, this when must cover every State value, so a new state needs a branch
        // here. The nullable return type comes from the REQUEST_GEO branch.
        return when (data.payload.dcPayload.state) {
            SuperAppDCPayload.State.GEO_RESTAURANTS -> SuperAppWidgetDCRestaurantsItem(data, app)
            // Location access is checked on each build, so once access is granted the prompt is no
            // longer built.
            SuperAppDCPayload.State.REQUEST_GEO -> if (!superappLocationBridge.canAccessLocation(context)) {
                // The cast assumes a REQUEST_GEO state always comes with a
                // SuperAppDCRequestGeoPayload; any other payload type throws ClassCastException
                // here.
                val dcGeoRequest = data.payload.dcPayload as SuperAppDCRequestGeoPayload
                SuperAppWidgetRequestGeoItem(
                    dcWidget = data,
                    itemData = SuperAppWidgetRequestGeoItem.ItemData(
                        widgetTitle = data.payload.title,
                        title = dcGeoRequest.title,
                        button = dcGeoRequest.button,
                        widgetUrl = data.payload.webViewUrl,
                        iconResId = R.drawable.vk_icon_app_food_24,
                        logo = data.payload.headerIcon,
                        app = app
                    ),
                    appDetailOpenSource = SchemeStat.TypeSuperappWidgetItem.Id.DELIVERY_CLUB,
                    widgetType = data.type,
                    widgetSize = data.size,
                    trackCode = data.trackCode,
                    updateOptions = data.updateOptions
                )
            } else {
                null
            }
        }
    }
}
