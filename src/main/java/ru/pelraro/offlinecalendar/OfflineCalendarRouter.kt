/*
 * Declares a calendar tool that holds an HTML replacer and a custom URL source, both supplied by
 * the caller.
 */
package ru.pelraro.offlinecalendar

import ru.pelraro.calendar.api.flavor.CalendarCustomUrls
import ru.pelraro.calendar.api.flavor.CalendarTool
import ru.pelraro.calendar.api.flavor.OfflineCalendarHtmlReplacer

internal class OfflineCalendarRouter(
    private val offlineCalendarHtmlReplacer: OfflineCalendarHtmlReplacer,
    private val calendarCustomUrls: CalendarCustomUrls,
) : CalendarTool
