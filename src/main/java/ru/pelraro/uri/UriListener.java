/*
 * Callback that is invoked with a Uri.
 */
package ru.pelraro.uri;

import android.net.Uri;

public interface UriListener {
    void onUri(Uri uri);
}
