/*
 * Implements the calendar custom URL contract, holding a context, a portal config listener, a
 * one-entry on-premise host list and a context-built helper.
 */
package ru.pelraro.offlinecalendar

import android.content.Context

import ru.pelraro.calendar.api.flavor.CalendarCustomUrls
import ru.pelraro.portal.calendar.config.CalendarConfig
import ru.pelraro.utils.CalendarHelper

class CalendarCustomUrlsImpl(
    private val context: Context,
    private val calendarConfig: CalendarConfig.PortalComponentListener,
) : CalendarCustomUrls {

    private val onPremiseHosts = listOf("ru.pelraro.onpremise")

    private val helper = CalendarHelper(context)
}
