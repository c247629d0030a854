package ru.pelraro.util;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * What this device's screen allows the login screens to do. A "small screen" is a phone's
 * (smaller than the large, tablet sizes); tablets show the login list beside the login screen.
 */
public final class DeviceFeatures {

    /** This build's switches (set per build, like the app's other build settings). */
    private static final boolean MYCOM_REGISTRATION = false;
    private static final boolean SMS_SIGN_IN = false;

    private DeviceFeatures() {
    }

    private static int screenSize() {
        return Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static boolean isSmallScreen() {
        return screenSize() < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Whether this build registers new users as my.com accounts (through the MyCom login) rather
     * than with its own registration. This build has its own registration.
     */
    public static boolean isMyComRegistrationEnabled() {
        return MYCOM_REGISTRATION;
    }

    /**
     * Whether this build offers signing in with a code sent by SMS on the password step. The mail
     * server of this build signs in with the password only.
     */
    public static boolean isSmsSignInEnabled() {
        return SMS_SIGN_IN;
    }

    /** The two-step login (login first, then password) needs at least a normal-sized screen. */
    public static boolean isTwoStepSupported() {
        return screenSize() >= Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }
}
