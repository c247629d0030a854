/*
 * Component interface listing five lazy dependencies; ContentComponentImpl holds them, and they
 * match five of SingletonComponent's by name and type, so a SingletonComponentImpl's values can
 * fill one.
 */
package ru.pelraro.setup

import android.content.res.Resources
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.auth.AccountManager2
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.march.pechkin.PechkinOwner

/**
 * What the mail content is worked with: the accounts, the data manager, the configuration, the
 * request arbiter and the resources.
 */
interface ContentComponent : PechkinOwner {
    val accountManager: PechkinLazy<AccountManager2>
    val dataManager: PechkinLazy<CommonDataManager>
    val configRepo: PechkinLazy<ConfigurationRepository>
    val arbiter: PechkinLazy<RequestArbiter>
    val resourceProvider: PechkinLazy<Resources>
}
