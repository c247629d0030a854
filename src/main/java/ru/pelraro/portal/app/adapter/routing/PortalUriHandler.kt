/*
 * Decides whether a portal link belongs to one app and passes accepted links to that app's route
 * factory. PortalRouter calls canHandle before it calls handle.
 */
package ru.pelraro.portal.app.adapter.routing

import android.net.Uri
import ru.pelraro.portal.app.adapter.route.RouteResult
import ru.pelraro.portal.app.adapter.route.RouteSource

/**
 * Opens the links portal://[appId]/path of one app: those of its [handledRoutes] (paths), or any
 * path when it names none; [routeFactory] makes the app's route of a link.
 */
class PortalUriHandler(
    private val appId: String,
    private val handledRoutes: Collection<String>,
    private val routeFactory: (Uri, RouteSource) -> RouteResult,
) : UriHandlerKey {

    override fun canHandle(uri: Uri): Boolean =
        uri.host.equals(appId, ignoreCase = true) && (handledRoutes.isEmpty() || uri.path.orEmpty() in handledRoutes)

    /**
     * Does not check canHandle again, so callers must call it first.
     */
    override fun handle(uri: Uri, from: RouteSource): RouteResult = routeFactory(uri, from)
}
