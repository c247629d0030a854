/*
 * Holds the portal's process-wide state, exposed through static accessors, and builds it in init.
 * init stores the configuration and builds a choosable-apps repository from it. It creates the app
 * installer, router and analytics tracker, and registers the shared services under the "PortalApp"
 * registry id. It then installs every app from the repository and sets up notification settings.
 * init must run before attachKitView, resetRouter, sendAppsImpressions or the analytics and
 * installer getters, which read lateinit fields and would throw
 * UninitializedPropertyAccessException. The repository and configuration start with default
 * values, so isAppAvailable and the configuration getter can be used earlier.
 */
package ru.pelraro.portal.core

import android.content.Context
import ru.pelraro.portal.app.adapter.AdapterFactory
import ru.pelraro.portal.app.adapter.AppInfo
import ru.pelraro.portal.app.adapter.AppsFactory
import ru.pelraro.portal.app.adapter.PortalApp
import ru.pelraro.portal.app.adapter.analytics.Analytics
import ru.pelraro.portal.app.adapter.analytics.TrackerContract
import ru.pelraro.portal.app.adapter.assertion.Asserter
import ru.pelraro.portal.app.adapter.auth.AuthManager
import ru.pelraro.portal.app.adapter.auth.PortalRepository
import ru.pelraro.portal.app.adapter.logger.Logger2
import ru.pelraro.portal.app.adapter.notifications.handler.PortalNotificationsHandler
import ru.pelraro.portal.app.adapter.notifications.settings.AppNotificationSettings
import ru.pelraro.portal.app.adapter.notifications.settings.ChannelSettingsDelegate
import ru.pelraro.portal.app.adapter.registry.AppAdapterUtils
import ru.pelraro.portal.app.adapter.registry.PortalRegistryHolder
import ru.pelraro.portal.app.adapter.routing.Router
import ru.pelraro.portal.app.adapter.web.TrustedUrlsResolver
import ru.pelraro.portal.app.adapter.web.configurator.cookie.CookieKitFactory
import ru.pelraro.portal.core.config.AppConfiguration
import ru.pelraro.portal.core.navigation.Navigator
import ru.pelraro.portal.core.navigation.PortalRouter
import ru.pelraro.portal.core.repository.AppsRepository
import ru.pelraro.portal.core.repository.AppsRepositoryDefault
import ru.pelraro.portal.core.repository.AppsRepositoryImpl
import ru.pelraro.portal.core.repository.ChoosableAppsRepository
import ru.pelraro.portal.core.repository.ChoosableAppsStorage
import ru.pelraro.portal.core.repository.ChoosableAppsStorageSource
import ru.pelraro.portal.core.services.AnalyticsTracker
import ru.pelraro.imageloader.ImageLoader
import ru.pelraro.portal.core.view.KitView
import ru.pelraro.timetracking.storage.TimeSpentTrackerStorage
import ru.pelraro.utils.Locator
import ru.pelraro.webview.params.ParamsProvider

object AppRegistry {
    private lateinit var router: PortalRouter
    /**
     * Starts as a default repository and is replaced in init, so any read before init goes to the
     * default one.
     */
    private var repository: AppsRepositoryImpl = AppsRepositoryDefault()
    private var configuration: AppConfiguration = AppConfiguration()
    private lateinit var tracker: AnalyticsTracker
    private lateinit var portalAnalytics: Analytics
    private lateinit var appInitializer: AppFeatureInstaller
    /**
     * Changed only through setAppId; init leaves it as it was.
     */
    private var appId: String? = null
    private var adapterFactory: AdapterFactory = AppsFactory()
    private lateinit var portalLogger: Logger2

    @JvmStatic
    val repositoryInterface: AppsRepository get() = repository

    @JvmStatic
    fun attachKitView(kitView: KitView) {
        router.attach(kitView)
    }

    @JvmStatic
    fun resetRouter() {
        router.reset()
    }

    /**
     * Passes the configuration's apps, choosable ids, default id and app positions to the
     * repository. Its storage and repository loggers are derived from portalLogger, so
     * portalLogger must be set before this runs.
     */
    private fun createRepository(
        context: Context,
        configuration: AppConfiguration,
    ): ChoosableAppsRepository {
        val appsSource = ChoosableAppsStorageSource(configuration.apps)
        val choosableAppIds = configuration.choosableAppIds
        val defaultAppId = configuration.defaultAppId
        val appsStorage = ChoosableAppsStorage(context, portalLogger.createLogger("ChoosableAppsStorage"))
        val appsRepositoryLogger = portalLogger.createLogger("AppsRepository")
        val appPositions = configuration.appPositions
        return ChoosableAppsRepository(
            appsSource,
            choosableAppIds,
            defaultAppId,
            appsStorage,
            appsRepositoryLogger,
            appPositions,
        )
    }

    @JvmStatic
    fun init(
        context: Context,
        configuration: AppConfiguration,
        authManager: AuthManager,
        accountManager: PortalRepository,
        logger: Logger2,
        analytics: Analytics,
        paramsProvider: ParamsProvider,
        trustedUrlsResolver: TrustedUrlsResolver,
        asserter: Asserter,
        navigator: Navigator,
        notificationsEnabled: Boolean,
        cookieKitFactory: CookieKitFactory,
        imageLoader: ImageLoader,
        portalNotificationsHandler: PortalNotificationsHandler
    ) {
        // One storage instance is shared by every app's time-spent tracker through the installer.
        val timeSpentTrackerStorage = Locator.from(context).locate(TimeSpentTrackerStorage::class.java)
        this@AppRegistry.configuration = configuration
        // Must be assigned before createRepository and initNotifications, which both derive
        // loggers from portalLogger.
        portalLogger = logger.createLogger("PortalApp")
        repository = createRepository(context, configuration)
        // The installer gets the raw logger and analytics rather than the "PortalApp" ones, so
        // each app's logger and analytics are derived from them under the app's own id.
        appInitializer = AppFeatureInstaller(
            context,
            logger,
            analytics,
            timeSpentTrackerStorage
        )
        portalAnalytics = analytics.createAnalytics("PortalApp")
        router = PortalRouter(context.applicationContext, navigator, portalLogger, portalAnalytics)
        // One holder is both registered for the portal and passed as the feature registrar to
        // every app's openInContext.
        val portalFeatures = PortalRegistryHolder()
        tracker = AnalyticsTracker(portalLogger, portalAnalytics)
        // Shared services go under the fixed id "PortalApp", the same name used for the portal
        // logger and analytics.
        AppAdapterUtils.registryFor("PortalApp").register(AuthManager::class.java, authManager)
        AppAdapterUtils.registryFor("PortalApp").register(PortalRepository::class.java, accountManager)
        AppAdapterUtils.registryFor("PortalApp").register(Router::class.java, router)
        AppAdapterUtils.registryFor("PortalApp").register(Logger2::class.java, portalLogger)
        AppAdapterUtils.registryFor("PortalApp").register(Analytics::class.java, portalAnalytics)
        AppAdapterUtils.registryFor("PortalApp").register(TrackerContract::class.java, tracker)
        AppAdapterUtils.registryFor("PortalApp").register(ParamsProvider::class.java, paramsProvider)
        AppAdapterUtils.registryFor("PortalApp").register(TrustedUrlsResolver::class.java, trustedUrlsResolver)
        AppAdapterUtils.registryFor("PortalApp").register(PortalRegistryHolder::class.java, portalFeatures)
        AppAdapterUtils.registryFor("PortalApp").register(Asserter::class.java, asserter)
        AppAdapterUtils.registryFor("PortalApp").register(CookieKitFactory::class.java, cookieKitFactory)
        AppAdapterUtils.registryFor("PortalApp").register(ImageLoader::class.java, imageLoader)
        AppAdapterUtils.registryFor("PortalApp").register(PortalNotificationsHandler::class.java, portalNotificationsHandler)
        // Apps are installed only after all shared services above are registered, so an app opened
        // here can already look them up.
        val apps: Collection<PortalApp> = this@AppRegistry.repository.allApps.values
        registerApps(apps, portalFeatures)
        val appIds: Collection<String> = configuration.notificationAppIds
        val tabApps: Collection<AppInfo> = this@AppRegistry.repository.allTabApps.values
        initNotifications(context, appIds, tabApps, notificationsEnabled)
    }

    private fun registerApps(
        apps: Collection<PortalApp>,
        features: PortalRegistryHolder
    ) {
        apps.forEach { appInitializer.registerApp(it, features) }
    }

    private fun initNotifications(context: Context, appIds: Collection<String>, tabApps: Collection<AppInfo>, notificationsEnabled: Boolean) {
        val settings = ChannelSettingsDelegate(context, portalLogger.createLogger("Notifications"))
        // When notifications are off, the configured notification app ids are replaced by an empty
        // list, while the tab apps are passed either way.
        if (notificationsEnabled) {
            settings.initSupportedApps(appIds, tabApps)
        } else {
            settings.initSupportedApps(emptyList(), tabApps)
        }
        // Registered only after initSupportedApps, so the registry holds settings that are already
        // initialized.
        AppAdapterUtils.registryFor("PortalApp").register(AppNotificationSettings::class.java, settings)
    }

    @JvmStatic
    val portalAnalyticsValue: Analytics
        get() = portalAnalytics

    @JvmStatic
    val analyticsTracker: AnalyticsTracker
        get() = tracker

    @JvmStatic
    val currentAppId: String?
        get() = appId

    @JvmStatic
    fun setAppId(id: String?) {
        appId = id
    }

    @JvmStatic
    val appAdapterFactory: AdapterFactory
        get() = adapterFactory

    @JvmStatic
    val appConfiguration: AppConfiguration
        get() = configuration

    val appFeatureInstaller: AppFeatureInstaller
        get() = appInitializer

    val repositoryImpl: AppsRepositoryImpl
        get() = repository

    /**
     * True only for ids in the current repository's map; before init this checks the default
     * repository.
     */
    @JvmStatic
    fun isAppAvailable(appId: String) = repository.getAppsById().containsKey(appId)

    @JvmStatic
    fun sendAppsImpressions() {
        // Each impression's position in the repository's list is passed as its index, e.g. the
        // third impression is tracked with index 2.
        repository.impressions.forEachIndexed { index, impression ->
            tracker.trackImpression(impression.appId, impression.source, index)
        }
    }
}
