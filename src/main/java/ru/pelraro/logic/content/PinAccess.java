/*
 * Non-instantiable holder of the exception the access checks throw for the PIN lock; the exception
 * carries only a message.
 */
package ru.pelraro.logic.content;

/**
 * The PIN lock's part of the access checks.
 */
public final class PinAccess {

    private PinAccess() {
    }

    /** The app is locked by its PIN and the PIN has not been entered yet. */
    public static class PinAccessException extends AccessibilityException {

        private static final long serialVersionUID = -6425335402167262341L;

        public PinAccessException(String message) {
            super(message);
        }
    }
}
