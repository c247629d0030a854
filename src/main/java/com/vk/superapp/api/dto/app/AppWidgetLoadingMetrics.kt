package com.vk.superapp.api.dto.app

/** The load of a widget of the portal's home: whether it loaded in time, which widget, how long (ms). */
data class AppWidgetLoadingMetrics(
    val isLoaded: Boolean,
    val widgetId: String,
    val widgetUid: String,
    val loadingTime: Long
)
