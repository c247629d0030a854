/*
 * An empty repository: every read gives no apps, no tab apps and no impressions.
 */
package ru.pelraro.portal.core.repository

import ru.pelraro.portal.app.adapter.PortalApp

/** The repository before the portal is set up: it holds no app. */
class AppsRepositoryDefault : AppsRepositoryImpl() {
    override val allApps: Map<String, PortalApp> = emptyMap()
}
