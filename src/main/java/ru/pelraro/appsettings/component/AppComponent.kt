/*
 * Declares a component that owns three lazily provided dependencies: the settings, plus objects
 * typed FlavorHostResolver and ResponseHeadersParser under the analytics and config names.
 */
package ru.pelraro.appsettings.component

import ru.pelraro.appsettings.AppSettings
import ru.pelraro.FlavorHostResolver
import ru.pelraro.ResponseHeadersParser
import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.march.pechkin.PechkinOwner

interface AppComponent : PechkinOwner {
    val settings: PechkinLazy<AppSettings>
    val analytics: PechkinLazy<FlavorHostResolver>
    val config: PechkinLazy<ResponseHeadersParser>
}
