/*
 * Parses the string as a uri and checks for the content scheme; a plain file path has no scheme
 * and so gives false.
 */
package ru.pelraro.ui.fragments.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

/** Tells a picked file's content uri from its path. */
public final class UriUtils {

    private UriUtils() {
    }

    public static boolean isContentUri(Context context, String value) {
        return ContentResolver.SCHEME_CONTENT.equals(Uri.parse(value).getScheme());
    }
}
