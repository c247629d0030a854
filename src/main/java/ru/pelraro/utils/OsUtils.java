/*
 * Compares the running SDK level with Build.VERSION_CODES.P; level 28 and above return true.
 */
package ru.pelraro.utils;

import android.os.Build;

/**
 * What the running Android version offers.
 */
public final class OsUtils {

    private OsUtils() {
    }

    /**
     * Application.getProcessName() exists from API 28 (Android 9) on.
     */
    public static boolean isProcessNameAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
