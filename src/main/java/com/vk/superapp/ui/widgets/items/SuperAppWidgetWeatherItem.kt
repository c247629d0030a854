/*
 * Wraps a SuperAppWidgetWeather and a map of applications keyed by Long as a list widget item.
 * Besides type, track code, enabled flag and size, it forwards the widget's updateOptions to the
 * base Widget.
 */
package com.vk.superapp.ui.widgets.items

import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.ui.widgets.R
import com.vk.superapp.ui.widgets.SuperAppWidgetWeather

data class SuperAppWidgetWeatherItem(
    override val data: SuperAppWidgetWeather,
    val apps: Map<Long, WebApiApplication>
) : SuperAppItems.Widget(
    widgetType = data.type,
    trackCode = data.trackCode,
    isEnabled = data.settings.isEnabled,
    widgetSize = data.size,
    updateOptions = data.updateOptions
) {

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        val VIEW_TYPE = R.layout.vk_super_app_weather_widget
    }
}
