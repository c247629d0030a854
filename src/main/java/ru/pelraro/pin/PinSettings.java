package ru.pelraro.pin;

/**
 * The pin settings that the content service hands out.
 */
public interface PinSettings {
}
