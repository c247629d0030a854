/*
 * Handles a Uri, with one initial listener plus listeners registered per format string.
 */
package ru.pelraro.uri;

import android.net.Uri;

public interface UriHandler {

    void handleUri(Uri uri);

    void setUriListener(UriListener initialListener);

    void registerListener(String format, UriListener listener);

}
