/*
 * Compiles the format into a regex once and returns a UriMatcher that tests each Uri's string
 * against it.
 */
package ru.pelraro.uri;

import android.net.Uri;

import java.util.regex.Pattern;

/**
 * Makes the {@link UriMatcher} for a listener's format: the whole Uri as text, where {@code *}
 * stands for any run of characters and everything else must be equal.
 */
public class PrefetchSource {

    public UriMatcher matcherFor(String format) {
        StringBuilder regex = new StringBuilder();
        // The -1 limit keeps empty pieces, so leading, trailing and doubled stars still become
        // wildcards. For example, "a*" splits into "a" and "", giving quote("a"), then .*, then an
        // empty quote.
        String[] parts = format.split("\\*", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                regex.append(".*");
            }
            regex.append(Pattern.quote(parts[i]));
        }
        final Pattern pattern = Pattern.compile(regex.toString());
        return new UriMatcher() {
            @Override
            public boolean matches(Uri uri) {
                // matches() needs the whole string to fit, not just a part of it.
                return pattern.matcher(uri.toString()).matches();
            }
        };
    }
}
