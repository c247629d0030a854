/*
 * Presents a delivery widget whose payload holds restaurants as a list widget item, turning each
 * restaurant into a SuperAppRestaurantItem once, when the item is built. It is not a data class,
 * so two instances compare by identity.
 */
package com.vk.superapp.ui.widgets.items.delivery

import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.ui.widgets.R
import com.vk.superapp.ui.widgets.delivery.SuperAppDCRestaurantsPayload
import com.vk.superapp.ui.widgets.delivery.SuperAppWidgetDC
import com.vk.superapp.ui.widgets.items.SuperAppItems

class SuperAppWidgetDCRestaurantsItem(
    override val data: SuperAppWidgetDC,
    val app: WebApiApplication?
) : SuperAppItems.Widget(
    widgetType = data.type,
    trackCode = data.trackCode,
    isEnabled = data.settings.isEnabled,
    widgetSize = data.size,
    updateOptions = data.updateOptions
) {

    /**
     * Cast at construction, so building this item from another payload type throws; the builder
     * creates it for the GEO_RESTAURANTS state.
     */
    val dcPayload = data.payload.dcPayload as SuperAppDCRestaurantsPayload

    /**
     * Keeps the payload's order; an empty items list gives an empty list.
     */
    val restaurantItems: List<SuperAppRestaurantItem> = dcPayload.items.map(::SuperAppRestaurantItem)

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        val VIEW_TYPE = R.layout.vk_super_app_delivery_club_restaurants
    }
}
