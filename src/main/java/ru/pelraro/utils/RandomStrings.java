/*
 * Builds a string of the requested length, drawing each character on its own from a 62-character
 * alphabet with one shared SecureRandom.
 */
package ru.pelraro.utils;

import java.security.SecureRandom;

/**
 * Random strings of letters and digits, from a secure random source (for secrets such as a
 * placeholder password).
 */
public final class RandomStrings {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomStrings() {
    }

    public static String generate(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(62) gives 0 to 61, each equally likely; a length of 0 returns an empty
            // string.
            builder.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return builder.toString();
    }
}
