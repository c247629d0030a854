/*
 * Compares the uri's text with the external Downloads collection URI by prefix, so items under the
 * collection match too; a null uri gives false.
 */
package ru.pelraro.utils;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * Facts about the places where files are saved.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * Whether the uri names the device's Downloads collection (or an item of it).
     */
    public static boolean isDownloadsUri(Uri uri) {
        return uri != null && uri.toString().startsWith(MediaStore.Downloads.EXTERNAL_CONTENT_URI.toString());
    }
}
