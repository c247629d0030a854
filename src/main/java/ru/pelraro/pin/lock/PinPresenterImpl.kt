/*
 * Passes PIN codes to the PinChecker and turns its callbacks into events: a check's status is
 * emitted on pinStatus, and a finished reset is emitted as Resolved on pinState.
 */
package ru.pelraro.pin.lock

import ru.pelraro.arch.event.Event
import ru.pelraro.arch.presenter.BasePresenter
import ru.pelraro.pin.PinChecker
import ru.pelraro.pin.PinCode
import ru.pelraro.pin.check.CheckPinListener
import ru.pelraro.pin.check.CheckPinStatus
import ru.pelraro.pin.check.PinCompletionListener

class PinPresenterImpl(private val pinResolver: PinChecker) : BasePresenter(), PinPresenter {
    override val pinStatus: Event<CheckPinStatus> = createEvent()
    override val pinState: Event<PinPresenter.PinState> = createEvent()

    override fun checkPin(pinCode: PinCode) {
        pinResolver.verifyPinWithListener(pinCode, object : CheckPinListener {
            override fun onCompleted(pinStatus: CheckPinStatus) {
                // The qualifier is needed because the callback parameter pinStatus hides the
                // presenter's event of the same name.
                this@PinPresenterImpl.pinStatus.emit(pinStatus)
            }
        })
    }

    override fun resetPin(pinCode: PinCode) {
        pinResolver.verifyPin(pinCode, object : PinCompletionListener {
            override fun onCompleted() {
                pinState.emit(PinPresenter.PinState.Resolved)
            }
        })
    }

}
