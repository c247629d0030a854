/*
 * Parses once in the constructor and keeps both parts; getName falls back to the email whenever no
 * display name was found.
 */
package ru.pelraro.logic.content;

/**
 * One mail address as written in a header, e.g. {@code "Ann Lee" <ann@example.com>} or a bare
 * {@code ann@example.com}, split into display name and email.
 */
public class ParsedAddress {

    private final String name;
    private final String email;

    public ParsedAddress(String address) {
        String raw = address == null ? "" : address.trim();
        // lastIndexOf picks the final angle-bracket pair, so a '<' inside the name does not split
        // early. With no pair, or with '>' before '<', the whole text counts as the email and the
        // name stays empty.
        int open = raw.lastIndexOf('<');
        int close = raw.lastIndexOf('>');
        if (open >= 0 && close > open) {
            email = raw.substring(open + 1, close).trim();
            name = unquote(raw.substring(0, open).trim());
        } else {
            email = raw;
            name = "";
        }
    }

    private static String unquote(String value) {
        // Strips one pair of surrounding double quotes, e.g. a name written in quotes as "Support
        // Team" loses them; a lone quote is left as it is.
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1).trim();
        }
        return value;
    }

    /**
     * The display name, or the email when the address has no name.
     */
    public String getName() {
        return name.isEmpty() ? email : name;
    }
}
