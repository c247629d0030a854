package ru.pelraro.pin.background;

/**
 * Sets the background of the PIN screens, as the PIN component holds it.
 */
public interface BackgroundSetter {
}
