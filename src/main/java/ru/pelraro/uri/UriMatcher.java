/*
 * Tests whether a given Uri matches, returning true or false.
 */
package ru.pelraro.uri;

import android.net.Uri;

public interface UriMatcher {

    boolean matches(Uri uri);
}
