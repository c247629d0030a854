/*
 * Derives the tab apps and the impressions from one map of apps that each subclass supplies, so
 * every view of the apps agrees with that map.
 */
package ru.pelraro.portal.core.repository

import ru.pelraro.portal.app.adapter.AppInfo
import ru.pelraro.portal.app.adapter.PortalApp

/**
 * The portal's apps in the order they show ([allApps], by id); the tab apps are the ones that
 * describe their tab ([AppInfo]). Each shown app is one impression, at its position.
 */
abstract class AppsRepositoryImpl : AppsRepository {

    abstract val allApps: Map<String, PortalApp>

    /**
     * Recomputed from allApps on each read and kept in its order; an app that is not an AppInfo is
     * left out.
     */
    val allTabApps: Map<String, AppInfo>
        get() = allApps.filterValues { it is AppInfo }.mapValues { it.value as AppInfo }

    /**
     * One impression per app id, all with the same source and in the map's order; a new list is
     * built on every read.
     */
    val impressions: List<Impression>
        get() = allApps.keys.map { Impression(it, IMPRESSION_SOURCE) }

    override fun getAppsById(): Map<String, PortalApp> = allApps

    data class Impression(val appId: String, val source: String)

    private companion object {
        const val IMPRESSION_SOURCE = "portal"
    }
}
