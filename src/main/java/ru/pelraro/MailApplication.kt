/*
 * Runs the app's start-up in one fixed order. It records whether the app version changed,
 * registers shared objects in the Locator, and sets up the toggle and stat engines. It then runs
 * the set-up initializers and providers, and finally registers the data manager and the objects
 * that depend on it. The order matters because several objects look up others from the Locator
 * while they are built or initialized, so each registration comes before the code that needs it.
 */
package ru.pelraro

import android.app.Application
import android.content.Context
import android.preference.PreferenceManager
import androidx.core.content.pm.PackageInfoCompat
import com.vk.core.preference.Preference
import com.vk.stat.Stat
import com.vk.toggle.FeatureManager
import com.vk.toggle.internal.ToggleManager
import ru.pelraro.analytics.EventLogger
import ru.pelraro.analytics.LoggingEventLogger
import ru.pelraro.arbiter.ArbiterConfigurator
import ru.pelraro.arbiter.ArbitrationActor
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.auth.AccountManager2
import ru.pelraro.auth.Authenticator
import ru.pelraro.config.ConfigTaskRunner
import ru.pelraro.imageloader.AvatarUrlBuilder
import ru.pelraro.imageloader.ImageLoaderProvider
import ru.pelraro.logic.content.ProgressObserverRegistry
import ru.pelraro.logic.content.ProgressUpdater
import ru.pelraro.deeplink.DeeplinkHandler
import ru.pelraro.logic.analytics.FirstLaunchAnalytics
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.event.RepresentationEventChannel
import ru.pelraro.logic.content.impl.DefaultDataManagerImpl
import ru.pelraro.logic.prefetch.PrefetcherProvider
import ru.pelraro.logic.navigation.FilterNavigator
import ru.pelraro.march.internal.work.WorkComponent
import ru.pelraro.march.internal.work.WorkScheduler
import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.network.NetworkServiceProvider
import ru.pelraro.portal.app.adapter.registry.PortalAdapters
import ru.pelraro.portal.kit.search.offline.OfflineSearchInitializer
import ru.pelraro.portal.app.adapter.routing.Router
import ru.pelraro.network.NetworkSettings
import ru.pelraro.network.service.OkHttpServiceProvider
import ru.pelraro.portal.PortalComponent
import ru.pelraro.push.PushComponent
import ru.pelraro.setup.AnalyticsInitializer
import ru.pelraro.setup.AppInitializer
import ru.pelraro.setup.ChromeTabsInitializer
import ru.pelraro.setup.ComponentsSetup
import ru.pelraro.setup.ContactsExportInitializer
import ru.pelraro.setup.GlideInitializer
import ru.pelraro.setup.ImageCacheProvider
import ru.pelraro.setup.OauthFlagUpdater
import ru.pelraro.setup.PortalInitializer
import ru.pelraro.timetracking.storage.TimeSpentTrackerStorage
import ru.pelraro.setup.TypedProviderBase
import ru.pelraro.setup.WorkManagerComponentProvider
import ru.pelraro.setup.WebViewLinkHandlerProvider
import ru.pelraro.ui.fragments.adapter.ad.AdComponent
import ru.pelraro.ui.fragments.adapter.mytarget.MyTargetBannerCache
import ru.pelraro.ui.fragments.mailbox.MailboxPresenterFactory
import ru.pelraro.ui.fragments.mailbox.listview.EmptyStateDelegateFactory
import ru.pelraro.ui.fragments.mailbox.listview.MailboxListFactory
import ru.pelraro.util.BackgroundTaskManager
import ru.pelraro.util.MailboxSyncHelper
import ru.pelraro.util.push.apps.state.PortalAppsNotificationsStateManager
import ru.pelraro.util.push.apps.state.PortalAppsNotificationsStateManagerImpl
import ru.pelraro.utils.Locator
import ru.pelraro.services.notify.MismatchNotifier
import ru.pelraro.promo.manager.PromoManager

/**
 * The application: at start it creates the app-wide objects that the code reaches through
 * [Locator], sets up the preference, toggle and stat engines and runs the set-up steps of
 * ru.pelraro.setup in order.
 */
class MailApplication : Application() {

    /** True when this start is the first one after the app's version changed. */
    var appUpgraded = false
        /**
         * Set only once, from updateStoredVersion at the start of onCreate.
         */
        private set

    /**
     * Built on first access, with this application as its argument.
     */
    val pushComponent by lazy { PushComponent(this) }

    /** The data manager the application created. */
    val dataManager: CommonDataManager
        get() = CommonDataManager.getInstance(this)

    /** The app's accounts store. */
    val accountManagerWrapper: AccountManager2
        get() = Authenticator.getAccountManagerWrapper(this)

    override fun onCreate() {
        super.onCreate()
        // Runs before anything else. Because it also saves the current version, only the first
        // start after a change sees true.
        appUpgraded = updateStoredVersion()
        // Preference is set up before any object below is created.
        Preference.init(this)
        val locator = Locator.from(this)
        val arbiter = RequestArbiter()
        // One arbiter is registered under both types, so looking up either one returns the same
        // instance.
        locator.register(RequestArbiter::class.java, arbiter)
        locator.register(ArbitrationActor::class.java, arbiter)
        // The configurator wraps that same arbiter instance.
        locator.register(ArbiterConfigurator::class.java, ArbiterConfigurator(arbiter))
        // AnalyticsInitializer looks the logger up, so it is registered before the set-up runs.
        locator.register(EventLogger::class.java, LoggingEventLogger())
        locator.register(FilterNavigator::class.java, FilterNavigator(this))
        locator.register(NetworkServiceProvider::class.java, OkHttpServiceProvider())
        locator.register(ConfigTaskRunner::class.java, ConfigTaskRunner())
        // The default Config has no storage name, no feature sets and no update source. Given such
        // a config, ToggleManager supports no keys, and its sync() returns at once.
        FeatureManager.init(ToggleManager.Config())
        // Toggles and stat are both set up before the initializers run.
        Stat.initialize(this, Stat.Settings())
        // The initializers run in the order given by initializers().
        initializers().forEach { it.initialize(this) }
        // This is registered only after the initializers have finished.
        locator.register(NetworkSettings::class.java, NetworkSettings())
        // One registry: commands report through ProgressUpdater, screens register with ProgressObserverRegistry.
        val progressRegistry = ProgressObserverRegistry()
        // One instance serves both roles, so progress reported through ProgressUpdater reaches the
        // observers registered on the same object.
        locator.register(ProgressUpdater::class.java, progressRegistry)
        locator.register(ProgressObserverRegistry::class.java, progressRegistry)
        locator.register(ImageLoaderProvider::class.java, ImageLoaderProvider(this))
        locator.register(AvatarUrlBuilder::class.java, AvatarUrlBuilder(this))
        locator.register(PrefetcherProvider::class.java, PrefetcherProvider(this))
        locator.register(BackgroundTaskManager::class.java, BackgroundTaskManager())
        locator.register(MailboxPresenterFactory::class.java, MailboxPresenterFactory(this))
        // The launcher marks the first launch and hands its deep links on through these two.
        locator.register(FirstLaunchAnalytics::class.java, FirstLaunchAnalytics())
        locator.register(DeeplinkHandler::class.java, DeeplinkHandler(this))
        locator.register(MismatchNotifier::class.java, MismatchNotifier(this))
        locator.register(PromoManager::class.java, PromoManager(this))
        // The thread screen hears its representation events here; the new-actions drawer opens portal links through the router.
        locator.register(RepresentationEventChannel::class.java, RepresentationEventChannel())
        locator.register(MailboxSyncHelper::class.java, MailboxSyncHelper())
        // The router goes into the PortalAdapters registry rather than into the Locator.
        PortalAdapters.getInstance().register(Router::class.java, Router(this))
        // The mail lists make their views (their mails, or an empty folder's placeholder) with it.
        locator.register(MailboxListFactory::class.java, EmptyStateDelegateFactory(this))
        // The lists' myTarget ad rows share its cache of loaded ads.
        locator.register(AdComponent::class.java, AdComponent(PechkinLazy({ MyTargetBannerCache() })))
        // The set-up providers register their objects (the DesignManager, the UriHandler, the work component, the web view error dialog) here.
        providers().forEach { it.register(this) }
        // Background work goes to the work component's scheduler.
        locator.register(WorkScheduler::class.java, locator.locate(WorkComponent::class.java).workScheduler)
        // Created after the providers and the work scheduler are registered.
        locator.register(PortalComponent::class.java, PortalComponent(this, true))
        // The portal's registry tracks the time spent in its apps here and routes the portal's links.
        locator.register(TimeSpentTrackerStorage::class.java, TimeSpentTrackerStorage(this))
        // Runs only after PortalComponent and TimeSpentTrackerStorage are in the Locator.
        PortalInitializer().initialize(this)
        // The data manager starts loading the accounts as it is made, so it comes after what it looks up.
        val lastLogin = PreferenceManager.getDefaultSharedPreferences(this).getString(KEY_CURRENT_ACCOUNT, null)
        // lastLogin is null when no current account login has been stored yet.
        locator.register(CommonDataManager::class.java, DefaultDataManagerImpl(this, lastLogin))
        // It listens to the data manager's accounts.
        locator.register(PortalAppsNotificationsStateManager::class.java, PortalAppsNotificationsStateManagerImpl(this))
        // The components set up with the application (caller identification, its notifications, time spent) go into the locator.
        ComponentsSetup().initialize(this)
        // With its setting on, the offline search makes its tables in the mail database.
        OfflineSearchInitializer.initOfflineSearch(this)
    }

    /**
     * AnalyticsInitializer comes first in this list, so it runs before the other set-up steps.
     */
    private fun initializers(): List<AppInitializer> =
        listOf(AnalyticsInitializer(), GlideInitializer(), OauthFlagUpdater(), ChromeTabsInitializer(), ContactsExportInitializer())

    /**
     * The setup PrefetcherProvider is written in full because its simple name clashes with the
     * imported logic.prefetch.PrefetcherProvider.
     */
    private fun providers(): List<TypedProviderBase<*>> =
        listOf(ImageCacheProvider(), ru.pelraro.setup.PrefetcherProvider(), WorkManagerComponentProvider(), WebViewLinkHandlerProvider())

    /**
     * Compares the installed version code with the one saved at the last start, then saves the
     * current code. For example, saved 100 and installed 101 returns true, and the next start then
     * sees 101 against 101 and returns false.
     */
    private fun updateStoredVersion(): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val version = PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0))
        // With no saved value, the current version is used as the default, so a first install
        // counts as not upgraded.
        val stored = prefs.getLong(KEY_VERSION_CODE, version)
        // apply() writes to disk in the background, but the new value can be read from the
        // preferences at once.
        prefs.edit().putLong(KEY_VERSION_CODE, version).apply()
        return stored != version
    }

    companion object {
        private const val KEY_VERSION_CODE = "app_version_code"
        private const val KEY_CURRENT_ACCOUNT = "cur_account_login"

        /**
         * This cast throws ClassCastException when the application context is not a
         * MailApplication.
         */
        @JvmStatic
        fun from(context: Context): MailApplication = context.applicationContext as MailApplication
    }
}
