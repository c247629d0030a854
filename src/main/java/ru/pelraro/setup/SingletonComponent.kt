/*
 * Component interface listing the ten app-wide dependencies, each behind a PechkinLazy;
 * SingletonComponentImpl resolves them, and ContentComponent, SettingsComponent and
 * TimeSpentComponent expose subsets under the same names and types.
 */
package ru.pelraro.setup

import android.content.res.Resources
import ru.pelraro.analytics.MailAnalytics
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.auth.AccountManager2
import ru.pelraro.config.Configuration
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.imageloader.ImageLoader
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.march.internal.work.WorkScheduler
import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.march.pechkin.PechkinOwner
import ru.pelraro.util.log.Logger

/**
 * The app-wide objects that [ComponentsSetup]'s components are made from.
 */
interface SingletonComponent : PechkinOwner {
    val accountManager: PechkinLazy<AccountManager2>
    val dataManager: PechkinLazy<CommonDataManager>
    val configRepo: PechkinLazy<ConfigurationRepository>
    val arbiter: PechkinLazy<RequestArbiter>
    val resourceProvider: PechkinLazy<Resources>
    val logger: PechkinLazy<Logger>
    val imageLoader: PechkinLazy<ImageLoader>
    val analytics: PechkinLazy<MailAnalytics>
    val workManager: PechkinLazy<WorkScheduler>
    /**
     * Unlike configRepo, this exposes only the time-spent part of the configuration.
     */
    val timeSpentConfig: PechkinLazy<Configuration.TimeSpentConfig>
}
