package ru.pelraro.logic.content;

/**
 * Registered with the data manager (add/removeDataManagerListener) to hear about its changes.
 */
public interface DataManagerListener {
}
