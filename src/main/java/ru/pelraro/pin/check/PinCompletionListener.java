package ru.pelraro.pin.check;

/**
 * A {@link PinCheckCallback} for callers that only wait for the pin to be handled.
 */
public interface PinCompletionListener extends PinCheckCallback {
}
