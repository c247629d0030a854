/*
 * Receives notice of PIN success, failure and reset events.
 */
package ru.pelraro.pin;

public interface PinEventListener {
    void onSuccess();

    void onFailure();

    void onReset();
}
