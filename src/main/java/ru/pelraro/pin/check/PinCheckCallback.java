/*
 * verifyPin passes onCompleted to the data manager's savePinCode as its completion listener.
 */
package ru.pelraro.pin.check;

/**
 * Told that a pin operation has finished, without its outcome.
 */
public interface PinCheckCallback {
    void onCompleted();
}
