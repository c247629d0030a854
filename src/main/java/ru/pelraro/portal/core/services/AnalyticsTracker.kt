/*
 * Meets the tracker contract by writing each impression to the log.
 */
package ru.pelraro.portal.core.services

import ru.pelraro.portal.app.adapter.analytics.Analytics
import ru.pelraro.portal.app.adapter.analytics.TrackerContract
import ru.pelraro.portal.app.adapter.logger.Logger2

/** Tracks the portal's impressions of its apps in its log. */
class AnalyticsTracker(private val logger: Logger2, private val analytics: Analytics) : TrackerContract {
    /**
     * Every call logs one line, for example "Impression of a from portal at 2"; nothing is kept
     * between calls.
     */
    override fun trackImpression(appId: String, source: String, position: Int) {
        logger.log("Impression of $appId from $source at $position")
    }
}
