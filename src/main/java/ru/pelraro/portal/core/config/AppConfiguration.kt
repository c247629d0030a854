package ru.pelraro.portal.core.config

import ru.pelraro.portal.app.adapter.PortalApp

/**
 * What the portal shows: its [apps], the ones of them that the user chooses to have
 * ([choosableAppIds]; [defaultAppId] is always there), the order of the apps ([appPositions]: ids,
 * an id not listed goes after the listed ones) and the apps whose notifications it offers.
 */
class AppConfiguration(
    val version: Int = 0,
    val defaultAppId: String = "",
    val apps: List<PortalApp> = emptyList(),
    val searchHost: String = "",
    val choosableAppIds: List<String> = emptyList(),
    val appPositions: List<String> = emptyList(),
    val notificationAppIds: List<String> = emptyList(),
)
