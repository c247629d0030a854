/*
 * Builds the portal configuration first and then passes it to AppRegistry.init, so the two calls
 * must stay in this order. Most collaborators are anonymous objects that override nothing and so
 * keep each interface's default members; only the app adapter, the account provider and the
 * analytics carry behavior. One Logger tagged "Portal" is shared by the configuration, the
 * registry and the analytics.
 */
package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.calendar.api.flavor.CalendarTool
import ru.pelraro.config.ConfigLocator
import ru.pelraro.imageloader.ImageLoaderProvider
import ru.pelraro.logic.search.SearchSettings
import ru.pelraro.portal.AppConfigFactory
import ru.pelraro.portal.PortalComponent
import ru.pelraro.portal.app.adapter.analytics.Analytics
import ru.pelraro.portal.app.adapter.assertion.Asserter
import ru.pelraro.portal.app.adapter.auth.AuthManager
import ru.pelraro.portal.app.adapter.auth.PortalRepository
import ru.pelraro.portal.app.adapter.notifications.handler.PortalNotificationsHandler
import ru.pelraro.portal.app.adapter.web.TrustedUrlsResolver
import ru.pelraro.portal.app.adapter.web.configurator.cookie.CookieKit
import ru.pelraro.portal.app.adapter.web.EmptyWebEventsComponent
import ru.pelraro.portal.app.adapter.auth.AccountProvider
import ru.pelraro.portal.apps.MailPortalApp
import ru.pelraro.portal.apps.PortalAppNavigator
import ru.pelraro.portal.core.AppRegistry
import ru.pelraro.portal.core.resolvers.AppAdapterResolver
import ru.pelraro.portal.core.resolvers.search.SearchHostResolver
import ru.pelraro.ui.webview.WebViewUrlInterceptor
import ru.pelraro.util.log.Logger
import ru.pelraro.utils.Locator
import ru.pelraro.webview.params.EmptyParamsProvider

/**
 * Sets the portal up: its configuration (AppConfigFactory: the mail app) and its registry
 * (AppRegistry), whose router then opens the portal's links. Runs once the PortalComponent and
 * the image loaders are registered.
 */
class PortalInitializer : AppInitializer {

    override fun initialize(app: MailApplication) {
        val locator = Locator.from(app)
        val logger = Logger("Portal")
        val configuration = AppConfigFactory().createConfig(
            app,
            false,
            object : AppAdapterResolver {
                // Each call to resolve returns a new MailPortalApp.
                override fun resolve() = MailPortalApp(app)
            },
            PortalSettingsProvider(app, locator.locate(PortalComponent::class.java)),
            PortalComponentImpl(ConfigLocator.from(app).configuration, object : SearchSettings {}, WebViewUrlInterceptor(app)),
            object : SearchHostResolver {},
            logger,
            object : CalendarTool {},
        )
        // Takes the configuration built above; the image loader is fetched from the locator at
        // this point.
        AppRegistry.init(
            app,
            configuration,
            object : AuthManager {
                // Each getAccountProvider call returns a new provider whose web events component
                // is an EmptyWebEventsComponent.
                override fun getAccountProvider() = object : AccountProvider {
                    override fun getWebEventsComponent() = EmptyWebEventsComponent()
                }
            },
            object : PortalRepository {},
            logger,
            object : Analytics {
                // Returns itself for any name, so every named analytics instance logs into the
                // same Logger.
                override fun createAnalytics(name: String): Analytics = this

                // Events only go to the log with an "Event " prefix: logEvent("open") logs "Event
                // open".
                override fun logEvent(name: String) = logger.log("Event $name")
            },
            EmptyParamsProvider(),
            object : TrustedUrlsResolver {},
            object : Asserter {},
            PortalAppNavigator(app),
            true,
            CookieKit(),
            locator.locate(ImageLoaderProvider::class.java).getImageLoader(),
            object : PortalNotificationsHandler {},
        )
    }
}
