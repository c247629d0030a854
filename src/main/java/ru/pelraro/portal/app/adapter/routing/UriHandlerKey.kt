/*
 * Two-step contract: canHandle filters a uri, and handle turns an accepted uri into a RouteResult.
 */
package ru.pelraro.portal.app.adapter.routing

import android.net.Uri
import ru.pelraro.portal.app.adapter.route.RouteResult
import ru.pelraro.portal.app.adapter.route.RouteSource

/** What a portal app registers to open the portal links that lead into it. */
interface UriHandlerKey {
    fun canHandle(uri: Uri): Boolean

    fun handle(uri: Uri, from: RouteSource): RouteResult
}
