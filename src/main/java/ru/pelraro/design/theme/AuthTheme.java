/*
 * Login screen looks; DEFAULT is the only value.
 */
package ru.pelraro.design.theme;

/**
 * The look of the login screen for a mail service (its logo entry, the domain typed in the login).
 */
public enum AuthTheme {
    DEFAULT
}
