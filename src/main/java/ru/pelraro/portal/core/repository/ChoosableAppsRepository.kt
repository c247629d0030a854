/*
 * Builds the shown apps again on every read of allApps. It reads the chosen ids from storage,
 * filters the source's apps by them and then sorts the result by the position list.
 */
package ru.pelraro.portal.core.repository

import ru.pelraro.portal.app.adapter.PortalApp
import ru.pelraro.portal.app.adapter.logger.Logger2

/**
 * The configuration's apps that show: an app that is not choosable always, a choosable one when it
 * is the default app or the user chose it. They come in the order of [appPositions].
 */
class ChoosableAppsRepository(
    private val appsSource: ChoosableAppsStorageSource,
    private val choosableAppIds: List<String>,
    private val defaultAppId: String,
    private val appsStorage: ChoosableAppsStorage,
    private val logger: Logger2,
    private val appPositions: List<String>,
) : AppsRepositoryImpl() {

    override val allApps: Map<String, PortalApp>
        get() {
            val chosen = appsStorage.chosenAppIds()
            // Example: with choosable apps a and b, default a and nothing chosen, a and every
            // non-choosable app show, and b does not.
            val shown = appsSource.apps().filter { it.id !in choosableAppIds || it.id == defaultAppId || it.id in chosen }
            // An id that is not in appPositions sorts last. sortedBy is stable, so such apps keep
            // the source's order among themselves.
            val ordered = shown.sortedBy { app -> appPositions.indexOf(app.id).let { if (it < 0) Int.MAX_VALUE else it } }
            logger.log("Apps: ${ordered.joinToString { it.id }}")
            // The LinkedHashMap keeps the sorted order for callers that iterate it. If two apps
            // share an id, the later one is kept at the first one's place.
            return ordered.associateByTo(LinkedHashMap()) { it.id }
        }
}
