/*
 * Screen types with a theme; MAIL is the only value.
 */
package ru.pelraro.design.theme;

/**
 * The screens that have a theme of their own.
 */
public enum ThemeType {
    MAIL
}
