/*
 * Wraps a SuperAppWidgetVkPay as a list item sized by that widget; hasBalance defaults to true,
 * and isActive is the negation of the widget's isInactive flag.
 */
package com.vk.superapp.ui.widgets.items

import com.vk.superapp.ui.widgets.R
import com.vk.superapp.ui.widgets.SuperAppWidgetVkPay

data class SuperAppWidgetVkPayItem(
    val data: SuperAppWidgetVkPay,
    val hasBalance: Boolean = true
) : SuperAppItems.Item(widgetSize = data.size) {

    override fun getViewType(): Int = VIEW_TYPE

    fun isActive() = !data.isInactive

    companion object {
        val VIEW_TYPE = R.layout.vk_super_app_vk_pay_widget
    }
}
