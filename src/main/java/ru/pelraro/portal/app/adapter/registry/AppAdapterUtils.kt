/*
 * Sends each registration to a registry by app id: the fixed portal id goes to the process-wide
 * PortalAdapters, and any other id goes to AppFeatures.of(id).
 */
package ru.pelraro.portal.app.adapter.registry

import ru.pelraro.portal.app.adapter.feature.AppFeatures
import ru.pelraro.portal.app.adapter.feature.FeatureRegistrar

/**
 * The registries of the portal: the portal's own services ("PortalApp") go to [PortalAdapters],
 * where the mail app looks them up; an app's own go to its [AppFeatures].
 */
object AppAdapterUtils {

    private const val PORTAL_ID = "PortalApp"

    /**
     * The match is exact and case-sensitive, so a differently cased id gets its own AppFeatures.
     */
    @JvmStatic
    fun registryFor(appId: String): FeatureRegistrar =
        if (appId == PORTAL_ID) PortalAdapters.getInstance() else AppFeatures.of(appId)
}
