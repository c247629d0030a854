/*
 * Feeds the text to the platform's Rfc822Tokenizer and makes one EmailAddress per token from its
 * name and address, keeping the token order, so the result always has exactly as many entries as
 * tokens.
 */
package ru.pelraro.utils.email;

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
    public static EmailAddress[] parse(String text) {
        // Null and the empty string both end here, without calling the tokenizer.
        if (TextUtils.isEmpty(text)) {
            return new EmailAddress[0];
        }
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(text);
        EmailAddress[] addresses = new EmailAddress[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            addresses[i] = new EmailAddress(tokens[i].getName(), tokens[i].getAddress());
        }
        return addresses;
    }
}
