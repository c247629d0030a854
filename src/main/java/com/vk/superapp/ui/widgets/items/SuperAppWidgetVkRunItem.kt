/*
 * Wraps a SuperAppWidgetVkRun and an optional WebApiApplication as a list widget item. Because it
 * implements ThemeDependent, isDarkTheme is a constructor property, so as a data class it is part
 * of equality, and items that differ only in theme compare unequal.
 */
package com.vk.superapp.ui.widgets.items

import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.ui.widgets.R
import com.vk.superapp.ui.widgets.SuperAppWidgetVkRun

data class SuperAppWidgetVkRunItem(
    override val isDarkTheme: Boolean,
    override val data: SuperAppWidgetVkRun,
    val app: WebApiApplication?
) : SuperAppItems.Widget(
    widgetType = data.type,
    trackCode = data.trackCode,
    isEnabled = data.settings.isEnabled,
    widgetSize = data.size
), SuperAppItems.ThemeDependent {

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        val VIEW_TYPE = R.layout.vk_super_app_vk_run_widget
    }
}
