package ru.pelraro.portal.app.adapter.registry

import ru.pelraro.portal.app.adapter.analytics.Analytics
import ru.pelraro.portal.app.adapter.feature.AppFeatures
import ru.pelraro.portal.app.adapter.logger.Logger2

/** The logger that the portal registered for the app of this id (AppFeatureInstaller). */
fun String.getAppLogger(): Logger2 = AppFeatures.of(this).get(Logger2::class.java)

/** The analytics that the portal registered for the app of this id (AppFeatureInstaller). */
fun String.getAppAnalytics(): Analytics = AppFeatures.of(this).get(Analytics::class.java)

/** The settings that the app of this id registered as it opened. */
fun String.getAppConfigs(): AppConfigs = AppFeatures.of(this).get(AppConfigs::class.java)
