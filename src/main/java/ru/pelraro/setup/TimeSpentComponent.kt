/*
 * Component interface exposing only the configuration lazy; TimeSpentComponentImpl holds it.
 */
package ru.pelraro.setup

import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.march.pechkin.PechkinOwner

/**
 * The time-spent tracking, over the configuration.
 */
interface TimeSpentComponent : PechkinOwner {
    val configRepo: PechkinLazy<ConfigurationRepository>
}
