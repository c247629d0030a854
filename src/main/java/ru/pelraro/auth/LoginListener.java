/*
 * Callbacks a host implements to learn how the login screens ended.
 */
package ru.pelraro.auth;

/** The end of a login: the screen was left without an account, or the login screens are gone. */
public interface LoginListener {
    void onLoginCancelled();

    void onDestroyLogin();
}
