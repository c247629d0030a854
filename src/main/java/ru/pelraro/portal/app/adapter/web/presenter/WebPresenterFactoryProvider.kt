/*
 * Assembles a WebPresenterFactoryImpl for one app from two sources: portal-wide services from
 * PortalAdapters, and the app's config, logger and analytics from AppFeatures. All lookups run
 * immediately. The app must already have registered its AppConfigs, which WebPortalApp does when
 * its fragment is built, and the portal must have registered AuthManager, ParamsProvider and
 * CookieKitFactory; otherwise this throws IllegalStateException.
 */
package ru.pelraro.portal.app.adapter.web.presenter

import android.content.Context
import ru.pelraro.portal.app.adapter.auth.AuthManager
import ru.pelraro.portal.app.adapter.registry.PortalAdapters
import ru.pelraro.portal.app.adapter.registry.getAppAnalytics
import ru.pelraro.portal.app.adapter.registry.getAppConfigs
import ru.pelraro.portal.app.adapter.registry.getAppLogger
import ru.pelraro.portal.app.adapter.web.config.WebConfig
import ru.pelraro.portal.app.adapter.web.configurator.cookie.CookieKitFactory
import ru.pelraro.webcomponent.chrometabs.CustomTabDelegate
import ru.pelraro.webview.params.ParamsProvider

object WebPresenterFactoryProvider {

    /**
     * The portal's services come from its registry, the app's page settings, logger and analytics
     * from those registered for [appUniqueId]; a new factory is made on every call.
     */
    @JvmStatic
    fun createFactory(appUniqueId: String, context: Context): WebPresenterFactory {
        val portal = PortalAdapters.getInstance()
        return WebPresenterFactoryImpl(
            portal.require(AuthManager::class.java),
            CustomTabDelegate(context.applicationContext),
            context.packageManager,
            appUniqueId.getAppConfigs().getConfig(WebConfig::class.java),
            appUniqueId.getAppLogger(),
            appUniqueId.getAppAnalytics(),
            portal.require(ParamsProvider::class.java),
            portal.require(CookieKitFactory::class.java),
        )
    }

    /**
     * Turns a missing adapter into an exception that names the type, instead of the null that
     * getAdapter returns.
     */
    private fun <T : Any> PortalAdapters.require(type: Class<T>): T =
        getAdapter(type) ?: throw IllegalStateException("No ${type.name} registered")
}
