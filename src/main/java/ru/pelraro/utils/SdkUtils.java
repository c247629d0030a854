/*
 * A single version check against Build.VERSION_CODES.N: SDK level 24 and above return true.
 */
package ru.pelraro.utils;

import android.os.Build;

public final class SdkUtils {

    private SdkUtils() {
    }

    /**
     * From Android 7.0 (API 24) a file:// URI handed to another app throws
     * FileUriExposedException, so files are shared as content:// URIs.
     */
    public static boolean isContentUriRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
