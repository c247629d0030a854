/*
 * Declares the PIN feature's dependencies, namely analytics, the data repository, the PIN checker
 * and the background setter, each supplied as a PechkinLazy on a PechkinOwner.
 */
package ru.pelraro.pin.di

import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.march.pechkin.PechkinOwner
import ru.pelraro.pin.PinAnalytics
import ru.pelraro.pin.PinChecker
import ru.pelraro.pin.PinDataRepository
import ru.pelraro.pin.background.BackgroundSetter

interface PinComponent : PechkinOwner {
    val analytics: PechkinLazy<PinAnalytics>
    val dataRepository: PechkinLazy<PinDataRepository>
    val pinResolver: PechkinLazy<PinChecker>
    val backgroundSetter: PechkinLazy<BackgroundSetter>
}
