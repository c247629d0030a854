/*
 * Verifies a PinCode and reports the outcome either to a PinCheckCallback or to a
 * PinCheckListener.
 */
package ru.pelraro.pin;

import ru.pelraro.pin.check.PinCheckCallback;
import ru.pelraro.pin.check.PinCheckListener;

public interface PinChecker {
    void verifyPin(PinCode pinCode, PinCheckCallback callback);

    void verifyPinWithListener(PinCode pinCode, PinCheckListener verifyPinResultListener);
}
