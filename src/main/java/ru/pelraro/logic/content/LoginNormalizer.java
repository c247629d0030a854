/*
 * Stateless helper; null gives an empty string.
 */
package ru.pelraro.logic.content;

import java.util.Locale;

/**
 * Brings an account login to the form logins are compared in: without surrounding blanks and in
 * lower case, as the login screen stores them.
 */
public final class LoginNormalizer {

    private LoginNormalizer() {
    }

    public static String normalize(String login) {
        // Locale.ROOT keeps the case mapping independent of the device language, e.g. " Ann.Lee "
        // becomes "ann.lee".
        return login == null ? "" : login.trim().toLowerCase(Locale.ROOT);
    }
}
