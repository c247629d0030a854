/*
 * Holds the four PechkinLazy values given to its constructor and exposes them unchanged as the
 * PinComponent properties; it builds none of them itself.
 */
package ru.pelraro.pin.di

import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.pin.PinAnalytics
import ru.pelraro.pin.PinChecker
import ru.pelraro.pin.PinDataRepository
import ru.pelraro.pin.background.BackgroundSetter

class PinComponentImpl(
    override val analytics: PechkinLazy<PinAnalytics>,
    override val dataRepository: PechkinLazy<PinDataRepository>,
    override val pinResolver: PechkinLazy<PinChecker>,
    override val backgroundSetter: PechkinLazy<BackgroundSetter>
) : PinComponent
