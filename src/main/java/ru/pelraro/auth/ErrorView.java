/*
 * Lets a login screen put up an error text and take it down.
 */
package ru.pelraro.auth;

/** Where a login screen shows its error. */
public interface ErrorView {
    void showError(String error);

    void hideError();
}
