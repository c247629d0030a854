/*
 * Holds a fixed list of apps and gives it back unchanged on each call.
 */
package ru.pelraro.portal.core.repository

import ru.pelraro.portal.app.adapter.PortalApp

/** The apps of the configuration that the repository chooses from. */
class ChoosableAppsStorageSource(private val apps: List<PortalApp>) {
    fun apps(): List<PortalApp> = apps
}
