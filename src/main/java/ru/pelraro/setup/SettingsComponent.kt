/*
 * Component interface with two lazy dependencies, plus a holder callable from Java that builds one
 * from a SingletonComponentImpl.
 */
package ru.pelraro.setup

import android.content.Context
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.march.pechkin.PechkinOwner
import ru.pelraro.util.log.Logger

/**
 * What the settings screens read: the configuration and the logger.
 */
interface SettingsComponent : PechkinOwner {
    val configRepo: PechkinLazy<ConfigurationRepository>
    val logger: PechkinLazy<Logger>

    /**
     * Each create call builds a new SingletonComponentImpl, so components from separate calls
     * share no lazy holders.
     */
    object SettingsComponentHolder {
        // The settings component over the app-wide objects, as ComponentsSetup makes it.
        @JvmStatic
        fun create(context: Context): SettingsComponent =
            SingletonComponentImpl().let { SettingsComponentImpl(it.configRepo, it.logger) }
    }
}
