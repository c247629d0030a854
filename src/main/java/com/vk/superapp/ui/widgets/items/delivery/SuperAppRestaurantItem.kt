/*
 * Adapts one DCRestaurant to a RecyclerItem, so each restaurant in a delivery widget becomes its
 * own list row. Every instance reports the same private layout resource as its view type.
 */
package com.vk.superapp.ui.widgets.items.delivery

import androidx.annotation.LayoutRes
import com.vk.common.list.RecyclerItem
import com.vk.superapp.ui.widgets.R
import com.vk.superapp.ui.widgets.delivery.DCRestaurant

data class SuperAppRestaurantItem(
    val restaurant: DCRestaurant
) : RecyclerItem() {

    override fun getViewType(): Int = layoutResId

    companion object {
        @LayoutRes
        private val layoutResId = R.layout.vk_super_app_dc_restaurant_item
    }
}
