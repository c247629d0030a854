/*
 * Read access to the portal's apps, keyed by each app's id.
 */
package ru.pelraro.portal.core.repository

import ru.pelraro.portal.app.adapter.PortalApp

/** The apps that the portal holds, by id. */
interface AppsRepository {
    fun getAppsById(): Map<String, PortalApp>
}
