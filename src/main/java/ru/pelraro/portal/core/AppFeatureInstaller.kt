/*
 * Installs each portal app once. registerApp derives a logger and analytics for the app from the
 * shared ones, then puts them in the app's registry under its id, together with a time-spent
 * tracker and a URI handler built from its routes. It then opens the app with the installer's
 * context and the given feature registrar. Later calls with an id already seen do nothing.
 */
package ru.pelraro.portal.core

import android.content.Context
import ru.pelraro.portal.app.adapter.PortalApp
import ru.pelraro.portal.app.adapter.analytics.Analytics
import ru.pelraro.portal.app.adapter.logger.Logger2
import ru.pelraro.portal.app.adapter.registry.AppAdapterUtils
import ru.pelraro.portal.app.adapter.feature.FeatureRegistrar
import ru.pelraro.portal.app.adapter.routing.PortalUriHandler
import ru.pelraro.portal.app.adapter.routing.UriHandlerKey
import ru.pelraro.timespent.tracker.TimeSpentTrackable
import ru.pelraro.timespent.tracker.TimeSpentTracker
import ru.pelraro.timetracking.clock.TimeSpentClock
import ru.pelraro.timetracking.storage.TimeSpentTrackerStorage

class AppFeatureInstaller(
    private val context: Context,
    private val logger: Logger2,
    private val analytics: Analytics,
    private val timeSpentTrackerStorage: TimeSpentTrackerStorage,
) {

    /**
     * Ids already installed, kept for the installer's lifetime and never cleared.
     */
    private val registeredIds = hashSetOf<String>()

    fun registerApp(app: PortalApp, featureRegistrar: FeatureRegistrar) {
        // HashSet.add returns false for an id already present, so a second call for the same id
        // keeps the first registrations and does not reopen the app.
        if (registeredIds.add(app.id)) {
            val appLogger = logger.createLogger(app.id)
            val appAnalytics = analytics.createAnalytics(app.analyticsId)
            AppAdapterUtils.registryFor(app.id).register(Logger2::class.java, appLogger)
            AppAdapterUtils.registryFor(app.id).register(Analytics::class.java, appAnalytics)
            AppAdapterUtils.registryFor(app.id).register(
                TimeSpentTrackable::class.java,
                TimeSpentTracker(
                    storage = timeSpentTrackerStorage,
                    clock = TimeSpentClock(),
                    originId = app.id
                )
            )
            AppAdapterUtils.registryFor(app.id).register(
                UriHandlerKey::class.java,
                PortalUriHandler(
                    appId = app.id,
                    handledRoutes = app.routes,
                    routeFactory = app::createRoute
                )
            )
            // Opened last, so the app's registry already holds its logger, analytics, tracker and
            // URI handler when openInContext runs.
            app.openInContext(context, featureRegistrar)
        }
    }
}
