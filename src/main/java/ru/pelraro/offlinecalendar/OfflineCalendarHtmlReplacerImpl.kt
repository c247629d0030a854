/*
 * Implements the offline calendar HTML replacer contract, holding a context, a one-entry
 * on-premise host list, a context-built helper and a logger created with the
 * OfflineCalendarHtmlReplacer tag.
 */
package ru.pelraro.offlinecalendar

import android.content.Context

import ru.pelraro.calendar.api.flavor.OfflineCalendarHtmlReplacer
import ru.pelraro.portal.app.adapter.logger.Logger2
import ru.pelraro.utils.CalendarHelper

class OfflineCalendarHtmlReplacerImpl(
    private val context: Context,
    logger: Logger2
) : OfflineCalendarHtmlReplacer {

    private val onPremiseHosts = listOf("ru.pelraro.onpremise")

    private val logger = logger.createLogger("OfflineCalendarHtmlReplacer")

    private val helper = CalendarHelper(context)
}
