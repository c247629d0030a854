/*
 * Handed to checkPinCode by DataManagerPinChecker; CheckPinListener forwards it to onCompleted.
 */
package ru.pelraro.pin.check;

/**
 * Receives the outcome of a pin check.
 */
public interface PinCheckListener {
    void onChecked(CheckPinStatus status);
}
