/*
 * Formats byte counts through the platform Formatter, whose units and separators follow the
 * context's locale.
 */
package ru.pelraro.utils;

import android.content.Context;
import android.text.format.Formatter;

/**
 * Small helpers of the screens.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /** A size in bytes as the user reads it ("1.2 MB"). */
    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
