/*
 * Plain holder returning the configuration and logger lazies given to its constructor.
 */
package ru.pelraro.setup

import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.util.log.Logger

class SettingsComponentImpl(
    override val configRepo: PechkinLazy<ConfigurationRepository>,
    override val logger: PechkinLazy<Logger>,
) : SettingsComponent
