/*
 * getDomain and extract only call extractDomain, so all three return the same value.
 */
package ru.pelraro.auth.util;

import java.util.Locale;

/** The mail domain of a login: what follows its last "@", in lower case; empty without one. */
public final class DomainExtractor {

    private DomainExtractor() {
    }

    public static String extractDomain(String login) {
        if (login == null) {
            return "";
        }
        int at = login.lastIndexOf('@');
        return at < 0 ? "" : login.substring(at + 1).trim().toLowerCase(Locale.ROOT);
    }

    public static String getDomain(String login) {
        return extractDomain(login);
    }

    public static String extract(String login) {
        return extractDomain(login);
    }
}
