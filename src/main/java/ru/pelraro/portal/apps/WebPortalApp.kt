/*
 * Web-backed portal app. createRoute stores a pending path; the next fragment read resolves the
 * page address, registers it as this app's WebConfig, and opens the page with the path appended.
 * That registration is what later lets WebPresenterFactoryProvider find the app's config.
 */
package ru.pelraro.portal.apps

import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import ru.pelraro.config.PrefsConfigurationRepository
import ru.pelraro.portal.app.adapter.PortalApp
import ru.pelraro.portal.app.adapter.feature.FeatureRegistrar
import ru.pelraro.portal.app.adapter.registry.AppAdapterUtils
import ru.pelraro.portal.app.adapter.registry.AppConfigs
import ru.pelraro.portal.app.adapter.route.Route
import ru.pelraro.portal.app.adapter.route.RouteResult
import ru.pelraro.portal.app.adapter.route.RouteSource
import ru.pelraro.portal.app.adapter.web.config.WebConfig
import ru.pelraro.portal.app.adapter.web.ui.WebAuthFragment

/**
 * A portal app whose screen is a web page in the web view: the page at the setting [urlKey] of the
 * app's configuration (else the system property pelraro.<urlKey>); a link portal://[id]/path opens
 * the page of that path under it.
 */
class WebPortalApp(private val context: Context, override val url: String, private val urlKey: String) : PortalApp {

    /**
     * The path from the last createRoute; the next fragment read uses it and clears it, so it
     * applies to one screen only.
     */
    private var openPath: String = ""

    override val fragment: Fragment
        get() {
            val pageUrl = pageUrl()
            AppAdapterUtils.registryFor(id).register(AppConfigs::class.java, AppConfigs(WebConfig(pageUrl)))
            // For example, a base ending in /news/ with a pending a/b gives a page ending in
            // /news/a/b. The path is appended as already encoded.
            val page = Uri.parse(pageUrl).buildUpon().appendEncodedPath(openPath).build().toString()
            openPath = ""
            return WebAuthFragment.newInstance(page, id)
        }

    override fun createRoute(uri: Uri, from: RouteSource): RouteResult {
        // Leading slashes are stripped so that appendEncodedPath puts the path under the base
        // without doubling the separator.
        openPath = uri.path.orEmpty().trimStart('/')
        return RouteResult.Open(Route.fromUri(uri))
    }

    override fun openInContext(context: Context, featureRegistrar: FeatureRegistrar) {
    }

    private fun pageUrl(): String =
        context.getSharedPreferences(PrefsConfigurationRepository.PREFS_NAME, Context.MODE_PRIVATE).getString(urlKey, null)
            ?: System.getProperty("pelraro.$urlKey", "http://localhost:8080/${url.lowercase()}/")
}
