/*
 * A single callback through which a login presenter gets the numeric code of a failed sign-in.
 */
package ru.pelraro.ui.auth;

/**
 * Reacts to the error code that a failed sign-in of the login screen came back with.
 */
public interface ErrorCodeHandler {
    void handleErrorCode(int errorCode);
}
