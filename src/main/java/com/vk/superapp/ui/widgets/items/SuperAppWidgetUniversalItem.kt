/*
 * Wraps a UniversalWidget as a list widget item, passing its type, track code, enabled flag and
 * size to SuperAppItems.Widget and reporting a fixed layout as its view type.
 */
package com.vk.superapp.ui.widgets.items

import com.vk.superapp.ui.uniwidgets.dto.UniversalWidget
import com.vk.superapp.ui.widgets.R

data class SuperAppWidgetUniversalItem(override val data: UniversalWidget) : SuperAppItems.Widget(
    widgetType = data.type,
    trackCode = data.trackCode,
    isEnabled = data.settings.isEnabled,
    widgetSize = data.size
) {

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        val VIEW_TYPE = R.layout.vk_super_app_universal_widget
    }
}
