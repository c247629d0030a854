package ru.pelraro.events;

/**
 * Told about the app-wide events of the content service.
 */
public interface AppEventListener {
}
