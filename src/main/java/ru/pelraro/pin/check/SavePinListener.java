/*
 * A single no-argument callback, the same shape as PinCheckCallback.
 */
package ru.pelraro.pin.check;

/**
 * Told when a new pin has been saved.
 */
public interface SavePinListener {
    void onCompleted();
}
