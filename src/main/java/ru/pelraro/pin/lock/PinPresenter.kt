/*
 * Contract for a PIN screen presenter whose two events carry the results of checking and of
 * resetting a PIN code.
 */
package ru.pelraro.pin.lock

import ru.pelraro.arch.event.Event
import ru.pelraro.pin.PinCode
import ru.pelraro.pin.check.CheckPinStatus

interface PinPresenter {
    val pinStatus: Event<CheckPinStatus>
    val pinState: Event<PinState>
    fun checkPin(pinCode: PinCode)
    fun resetPin(pinCode: PinCode)
    sealed class PinState {
        object Resolved : PinState()
    }
}
