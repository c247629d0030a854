/*
 * Implements the component by taking every dependency through its constructor, each wrapped in
 * PechkinLazy, and publishing the repository as the interface's property.
 */
package ru.pelraro.callerid.component

import ru.pelraro.analytics.CallerIdentificationAnalyticsImpl
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.config.Configuration
import ru.pelraro.logic.content.impl.CallerIdentDataImpl
import ru.pelraro.march.internal.work.WorkScheduler
import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.util.push.CallerIdentNotificationManagerImpl

/**
 * Only repository is exposed; the other five wrapped dependencies are held privately, and no code
 * here reads them.
 */
class CallerIdentComponentImpl(
    private val workManager: PechkinLazy<WorkScheduler>,
    private val analytics: PechkinLazy<CallerIdentificationAnalyticsImpl>,
    override val repository: PechkinLazy<CallerIdentDataImpl>,
    private val notificationManager: PechkinLazy<CallerIdentNotificationManagerImpl>,
    private val config: PechkinLazy<Configuration.CallerIdentificationConfig>,
    private val arbiter: PechkinLazy<RequestArbiter>
) : CallerIdentComponent
