/*
 * Holds only the Action callback type; the private constructor prevents instances.
 */
package ru.pelraro.logic.content;

/**
 * Actions that an access checker runs once all its checks have passed.
 */
public final class AccessActions {

    private AccessActions() {
    }

    public interface Action {
        void run() throws AccessibilityException;
    }
}
