/*
 * Implements the component by taking most dependencies as lazy handles from its caller and
 * building the preferences and settings itself through provide, whose block receives an object
 * that exposes a context.
 */
package ru.pelraro.appsettings.component

import android.preference.PreferenceManager

import ru.pelraro.appsettings.AppSettings
import ru.pelraro.FlavorHostResolver
import ru.pelraro.appsettings.NotificationManager
import ru.pelraro.ResponseHeadersParser
import ru.pelraro.appsettings.TokenRequester
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.march.internal.work.WorkScheduler
import ru.pelraro.march.pechkin.PechkinLazy

class AppComponentImpl(
    private val workScheduler: PechkinLazy<WorkScheduler>,
    override val analytics: PechkinLazy<FlavorHostResolver>,
    private val tokenRequester: PechkinLazy<TokenRequester>,
    private val notificationManager: PechkinLazy<NotificationManager>,
    override val config: PechkinLazy<ResponseHeadersParser>,
    private val requestArbiter: PechkinLazy<RequestArbiter>
) : AppComponent {

    private val preferences = provide {
        PreferenceManager.getDefaultSharedPreferences(it.context)
    }

    /**
     * Because this overrides the interface property, provide must yield a PechkinLazy of
     * AppSettings here. The settings take their context from provide's argument rather than from a
     * constructor parameter.
     */
    override val settings = provide {
        AppSettings(it.context)
    }
}
