/*
 * Every property is built with createLazy, whose block receives an object carrying the context and
 * resolves the dependency from it. Most go through the Locator, while the data manager, the
 * configuration, the resources and the logger come from their own factories or from the context.
 */
package ru.pelraro.setup

import android.content.res.Resources
import ru.pelraro.analytics.MailAnalyticInitializer
import ru.pelraro.analytics.MailAnalytics
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.auth.AccountManager2
import ru.pelraro.config.Configuration
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.imageloader.ImageLoader
import ru.pelraro.imageloader.ImageLoaderProvider
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.march.internal.work.WorkScheduler
import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.util.log.Logger
import ru.pelraro.utils.Locator

/**
 * Takes each object from the app's [Locator], where [ru.pelraro.MailApplication] registered it.
 */
class SingletonComponentImpl : SingletonComponent {
    override val accountManager: PechkinLazy<AccountManager2> = createLazy { Locator.from(it.context).locate(AccountManager2::class.java) }
    override val dataManager: PechkinLazy<CommonDataManager> = createLazy { CommonDataManager.getInstance(it.context) }
    override val configRepo: PechkinLazy<ConfigurationRepository> = createLazy { ConfigurationRepository.from(it.context) }
    override val arbiter: PechkinLazy<RequestArbiter> = createLazy { Locator.from(it.context).locate(RequestArbiter::class.java) }
    override val resourceProvider: PechkinLazy<Resources> = createLazy { it.context.resources }
    /**
     * A new Logger tagged "Mail" is made inside the lazy, separate from PortalInitializer's
     * "Portal" logger.
     */
    override val logger: PechkinLazy<Logger> = createLazy { Logger("Mail") }
    /**
     * Goes through the ImageLoaderProvider registered in the Locator, the same provider
     * PortalInitializer reads.
     */
    override val imageLoader: PechkinLazy<ImageLoader> = createLazy {
        Locator.from(it.context).locate(ImageLoaderProvider::class.java).getImageLoader()
    }
    override val analytics: PechkinLazy<MailAnalytics> = createLazy {
        Locator.from(it.context).locate(MailAnalyticInitializer::class.java).mailAnalytic
    }
    override val workManager: PechkinLazy<WorkScheduler> = createLazy { Locator.from(it.context).locate(WorkScheduler::class.java) }
    /**
     * Takes timeSpentConfig from the repository's configuration; configRepo above reaches the same
     * repository through ConfigurationRepository.from.
     */
    override val timeSpentConfig: PechkinLazy<Configuration.TimeSpentConfig> = createLazy {
        ConfigurationRepository.from(it.context).configuration.timeSpentConfig
    }
}
