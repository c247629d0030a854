/*
 * Classifies the screen by the configuration's smallest width in dp, which stays the same when the
 * device rotates, and by the current orientation.
 */
package ru.pelraro.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * What kind of screen the app runs on.
 */
public final class DeviceUtils {

    private static final int TABLET_MIN_WIDTH_DP = 600;
    private static final int SMALL_SCREEN_MAX_WIDTH_DP = 360;

    private DeviceUtils() {
    }

    public static boolean isTablet(Context context) {
        // A smallest width of exactly 600 dp counts as a tablet; 599 does not.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A phone narrower than the usual 360 dp. */
    public static boolean isSmallScreen(Context context) {
        // A smallest width of exactly 360 dp is not small.
        return context.getResources().getConfiguration().smallestScreenWidthDp < SMALL_SCREEN_MAX_WIDTH_DP;
    }
}
