package ru.pelraro.pin;

/**
 * The analytics of the PIN screens, as the PIN component holds it.
 */
public interface PinAnalytics {
}
