/*
 * Overrides the plain router for portal links. For a portal-scheme link whose host names a
 * registered app, it asks that app's UriHandlerKey, and if the app accepts the link, the navigator
 * shows the app. Every other link falls back to Router. attach sets the kitView field and reset
 * clears it.
 */
package ru.pelraro.portal.core.navigation

import android.content.Context
import android.net.Uri
import ru.pelraro.portal.app.adapter.analytics.Analytics
import ru.pelraro.portal.app.adapter.feature.AppFeatures
import ru.pelraro.portal.app.adapter.logger.Logger2
import ru.pelraro.portal.app.adapter.route.RouteResult
import ru.pelraro.portal.app.adapter.route.RouteSource
import ru.pelraro.portal.app.adapter.routing.Router
import ru.pelraro.portal.app.adapter.routing.UriHandlerKey
import ru.pelraro.portal.core.AppRegistry
import ru.pelraro.portal.core.view.KitView

/**
 * The portal's router: a link portal://App/path of a registered app goes to the app's
 * [UriHandlerKey] and the [navigator] shows the app; any other link opens as the plain [Router]
 * opens it.
 */
class PortalRouter(
    context: Context,
    private val navigator: Navigator,
    private val logger: Logger2,
    private val analytics: Analytics,
) : Router(context) {

    private var kitView: KitView? = null

    fun attach(kitView: KitView) {
        this.kitView = kitView
    }

    fun reset() {
        kitView = null
    }

    override fun openDeeplink(uri: Uri) {
        // Looks the host up exactly as written in the app map, so the host must match one of its
        // keys.
        val app = uri.host?.let { AppRegistry.repositoryInterface.getAppsById()[it] }
        if (uri.scheme != SCHEME || app == null) {
            logger.log("No portal app opens $uri")
            super.openDeeplink(uri)
            return
        }
        // Throws IllegalStateException if the app registered no UriHandlerKey.
        val handler = AppFeatures.of(app.id).get(UriHandlerKey::class.java)
        // A link the handler rejects, or a result other than Open, is dropped with no log line and
        // no fallback.
        if (handler.canHandle(uri) && handler.handle(uri, Deeplink) is RouteResult.Open) {
            logger.log("Opening ${app.id} for $uri")
            navigator.openApp(app.id)
        }
    }

    /**
     * Passed as the RouteSource of every link this router opens.
     */
    private object Deeplink : RouteSource

    private companion object {
        const val SCHEME = "portal"
    }
}
