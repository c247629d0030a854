package ru.pelraro.setup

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
}
