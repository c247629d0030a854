/*
 * Plain holder for the configuration lazy passed to its constructor.
 */
package ru.pelraro.setup

import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.march.pechkin.PechkinLazy

class TimeSpentComponentImpl(
    override val configRepo: PechkinLazy<ConfigurationRepository>,
) : TimeSpentComponent
