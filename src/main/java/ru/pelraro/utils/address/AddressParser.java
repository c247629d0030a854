/*
 * Hands the text to the platform's Rfc822Tokenizer and copies each token's name and address into
 * an AddressEntry, one per token and in the same order, so the array is always as long as the
 * token list.
 */
package ru.pelraro.utils.address;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

/**
 * Splits a header field such as {@code "Ann <ann@example.com>, bob@example.com"} into its
 * addresses (RFC 822 syntax).
 */
public final class AddressParser {

    private AddressParser() {
    }

    /** The addresses in the text, in order; an empty array for empty or null text. */
    public static AddressEntry[] parse(String text) {
        // Null and the empty string both return here, before the tokenizer is called.
        if (TextUtils.isEmpty(text)) {
            return new AddressEntry[0];
        }
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(text);
        AddressEntry[] entries = new AddressEntry[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            entries[i] = new AddressEntry(tokens[i].getName(), tokens[i].getAddress());
        }
        return entries;
    }
}
