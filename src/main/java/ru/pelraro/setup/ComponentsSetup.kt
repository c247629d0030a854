/*
 * Registers the app's feature components, each built lazily from a lambda that supplies
 * constructor dependencies. Most dependencies are read through singletonProvider, which acts as
 * the shared hub for services such as the data manager, config repository, analytics and loggers;
 * factory lambdas build objects straight from their arguments instead. The caller-ident
 * notification component is the one consumer of another feature provider, reading its repository
 * from callerIdentProvider. initialize attaches the caller-ident notification, caller-ident and
 * time-spent providers to one context built from the Application.
 */
package ru.pelraro.setup

import android.app.Application
import ru.pelraro.analytics.AuthenticatorAnalyticsImpl
import ru.pelraro.analytics.CallerIdentificationAnalyticsImpl
import ru.pelraro.analytics.CallsAnalyticsImpl
import ru.pelraro.analytics.FileManagerAnalyticsImpl
import ru.pelraro.analytics.MiniappAnalyticsImpl
import ru.pelraro.analytics.PinAnalyticsImpl
import ru.pelraro.auth.AuthComponent
import ru.pelraro.auth.AuthComponentImpl
import ru.pelraro.callerid.component.CallerIdentComponent
import ru.pelraro.callerid.component.CallerIdentComponentImpl
import ru.pelraro.calls.CallsComponent
import ru.pelraro.calls.host.CallsHost
import ru.pelraro.calls.host.CallsHostImpl
import ru.pelraro.data.cmd.server.calls.CallsAccountContext
import ru.pelraro.filemanager.FileManagerComponent
import ru.pelraro.filemanager.FileManagerComponentImpl
import ru.pelraro.logic.content.impl.CallerIdentDataImpl
import ru.pelraro.logic.content.impl.CallsDataImpl
import ru.pelraro.logic.content.impl.CallsInteractorImpl
import ru.pelraro.logic.content.impl.CallsRepositoryImpl
import ru.pelraro.march.pechkin.ComponentsContext
import ru.pelraro.march.pechkin.ComponentsHolder
import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.miniapp.MiniAppComponent
import ru.pelraro.miniapp.MiniAppComponentImpl
import ru.pelraro.pin.DataManagerPinChecker
import ru.pelraro.pin.PinCodeManager
import ru.pelraro.pin.di.PinComponent
import ru.pelraro.pin.di.PinComponentImpl
import ru.pelraro.timespent.tracker.TimeSpentTrackerImpl
import ru.pelraro.tracking.storage.TimeSpentStorage
import ru.pelraro.ui.calls.CallsNotifierImpl
import ru.pelraro.ui.fragments.adapter.ad.AdapterComponent
import ru.pelraro.ui.fragments.adapter.creator.AdapterCreator
import ru.pelraro.util.pin.PinCacheImpl
import ru.pelraro.util.push.CallerIdentNotificationManagerImpl

class ComponentsSetup : ComponentsHolder() {

    // Attaches the components that are set up together with the application
    fun initialize(app: Application) {
        // One context instance is passed to all three attach calls, so they share the same
        // Application and flag.
        val context = ComponentsContext(app, false)
        callerIdentNotificationProvider.attach(context)
        callerIdentProvider.attach(context)
        timeSpentProvider.attach(context)
    }

    /**
     * Public, so code outside this class can reach the shared services, and it is the source for
     * nearly every singleton(...) block below.
     */
    val singletonProvider = component<SingletonComponent> {
        SingletonComponentImpl()
    }

    private val contentProvider = component<ContentComponent> {
        // Arguments are positional, so their order must stay accountManager, dataManager,
        // configRepo, arbiter, resourceProvider to match the constructor.
        ContentComponentImpl(
                singleton(singletonProvider) {
                    accountManager(it)
                },
                singleton(singletonProvider) {
                    dataManager(it)
                },
                singleton(singletonProvider) {
                    configRepo(it)
                },
                singleton(singletonProvider) {
                    arbiter(it)
                },
                singleton(singletonProvider) {
                    resourceProvider(it)
                }
        )
    }

    private val callsProvider = component<CallsHost> {
        // This one Dependency object is handed to the repository, the interactor and
        // CallsHostImpl itself, so all three draw on the same source. Inside this lambda
        // the local name hides the class property authProvider, which is an AuthComponent.
        val authProvider: PechkinLazy<CallsComponent> = singleton(singletonProvider) {
            // Bundles the account manager, data manager and a logger tagged "AuthProvider". The
            // repository and interactor below unwrap it with authProvider(it) inside their own
            // singleton blocks.
            CallsAccountContext(
                accountManager(it),
                dataManager(it),
                logger(it).createLogger("AuthProvider")
            )
        }
        // Positional arguments in order: repository, interactor, data, analytics, "Calls" logger,
        // the shared account context and the notifier.
        CallsHostImpl(
            singleton(singletonProvider) {
                CallsRepositoryImpl(
                    dataManager(it),
                    authProvider(it)
                )
            },
            singleton(singletonProvider) {
                CallsInteractorImpl(
                    dataManager(it),
                    configRepo(it).configuration.callsConfig,
                    authProvider(it)
                )
            },
            singleton(singletonProvider) {
                CallsDataImpl(
                    imageLoader(it),
                    it.app
                )
            },
            singleton(singletonProvider) {
                CallsAnalyticsImpl(analytics(it))
            },
            singleton(singletonProvider) {
                logger(it).createLogger("Calls")
            },
            authProvider,
            factory { CallsNotifierImpl() }
        )
    }

    /**
     * Public because initialize attaches it and callerIdentNotificationProvider reads from it.
     */
    val callerIdentProvider = component<CallerIdentComponent> {
        CallerIdentComponentImpl(
            singleton(singletonProvider) {
                workManager(it)
            },
            singleton(singletonProvider) {
                CallerIdentificationAnalyticsImpl(analytics(it))
            },
            factory { CallerIdentDataImpl(it.app) },
            factory { CallerIdentNotificationManagerImpl() },
            singleton(singletonProvider) {
                // Hands over only callerIdentificationConfig, not the whole config repository.
                configRepo(it).configuration.callerIdentificationConfig
            },
            singleton(singletonProvider) {
                arbiter(it)
            }
        )
    }

    private val callerIdentNotificationProvider = component<CallerIdentNotificationComponent> {
        CallerIdentNotificationComponentImpl(
            singleton(callerIdentProvider) {
                repository(it)
            }
        )
    }

    private val adapterProvider = component<AdapterComponent> {
        // AdapterCreator is supplied through factory, so this component takes nothing from the
        // singleton component.
        AdapterComponent(
            factory { AdapterCreator() }
        )
    }

    private val authProvider = component<AuthComponent> {
        AuthComponentImpl(
            singleton(singletonProvider) { AuthenticatorAnalyticsImpl(analytics(it)) }
        )
    }

    private val fileManagerProvider = component<FileManagerComponent> {
        FileManagerComponentImpl(
            singleton(singletonProvider) { FileManagerAnalyticsImpl(analytics(it)) }
        )
    }

    private val miniAppProvider = component<MiniAppComponent> {
        MiniAppComponentImpl(
            singleton(singletonProvider) { MiniappAnalyticsImpl(analytics(it)) },
            singleton(singletonProvider) {
                // A new TimeSpentStorage is built inside this lambda, and the tracker is labelled
                // "MiniAppsCatalog".
                TimeSpentTrackerImpl(
                    timeSpentConfig(it),
                    TimeSpentStorage(),
                    "MiniAppsCatalog"
                )
            }
        )
    }

    private val pinProvider = component<PinComponent> {
        // Analytics and the pin checker are singleton blocks, while PinCodeManager is built from
        // it.app and the cache from a bare constructor.
        PinComponentImpl(
            singleton(singletonProvider) { PinAnalyticsImpl(analytics(it)) },
            factory { PinCodeManager(it.app) },
            singleton(singletonProvider) { DataManagerPinChecker(dataManager(it)) },
            factory { PinCacheImpl() }
        )
    }

    private val settingsProvider = component<SettingsComponent> {
        // Passes the logger itself, whereas the calls provider passes a child created with
        // createLogger.
        SettingsComponentImpl(
            singleton(singletonProvider) { configRepo(it) },
            singleton(singletonProvider) { logger(it) },
        )
    }

    private val timeSpentProvider = component<TimeSpentComponent> {
        // Depends only on the config repository. This provider is one of the three attached in
        // initialize.
        TimeSpentComponentImpl(
            singleton(singletonProvider) { configRepo(it) },
        )
    }
}
