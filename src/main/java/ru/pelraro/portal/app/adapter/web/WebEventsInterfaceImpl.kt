/*
 * Bridge object for one web app, built from its context, config entry, logger and analytics. Each
 * creation is logged with the entry's class name.
 */
package ru.pelraro.portal.app.adapter.web

import android.content.Context
import ru.pelraro.portal.app.adapter.analytics.Analytics
import ru.pelraro.portal.app.adapter.logger.Logger2
import ru.pelraro.portal.app.adapter.web.config.WebConfigEntry

/** The bridge of one portal web app's pages, under the name that [config] gives. */
class WebEventsInterfaceImpl(
    private val context: Context,
    private val config: WebConfigEntry,
    private val logger: Logger2,
    private val analytics: Analytics,
) : WebEventsInterface {
    init {
        logger.log("Bridge ${config.className} created")
    }
}
