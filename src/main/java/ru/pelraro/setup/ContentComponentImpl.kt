/*
 * Plain holder: each constructor argument is the ContentComponent property of the same name,
 * returned as given with no lookup of its own.
 */
package ru.pelraro.setup

import android.content.res.Resources
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.auth.AccountManager2
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.march.pechkin.PechkinLazy

class ContentComponentImpl(
    override val accountManager: PechkinLazy<AccountManager2>,
    override val dataManager: PechkinLazy<CommonDataManager>,
    override val configRepo: PechkinLazy<ConfigurationRepository>,
    override val arbiter: PechkinLazy<RequestArbiter>,
    override val resourceProvider: PechkinLazy<Resources>
) : ContentComponent
