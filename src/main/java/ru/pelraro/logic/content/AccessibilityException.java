/*
 * A checked exception, so every access() or check() that can refuse must declare it, and each
 * caller must catch it or pass it on.
 */
package ru.pelraro.logic.content;

/**
 * Thrown by the access checks a screen runs before it reads or changes mail data (account, PIN,
 * folder, permission ...) when the content may not be accessed now. Callers drop or defer the
 * request instead of calling its listener.
 */
public class AccessibilityException extends Exception {

    private static final long serialVersionUID = 2385126392716357103L;

    public AccessibilityException(String message) {
        super(message);
    }
}
