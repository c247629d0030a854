package ru.pelraro.util;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * What this device's screen allows the login screens to do. A "small screen" is a phone's
 * (smaller than the large, tablet sizes); tablets show the login list beside the login screen.
 */
public final class DeviceFeatures {

    private DeviceFeatures() {
    }

    private static int screenSize() {
        return Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static boolean isSmallScreen() {
        return screenSize() < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The two-step login (login first, then password) needs at least a normal-sized screen. */
    public static boolean isTwoStepSupported() {
        return screenSize() >= Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }
}
