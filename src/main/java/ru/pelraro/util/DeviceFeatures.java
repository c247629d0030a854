/*
 * Answers build and device questions for the login flow from three sources: constants fixed for
 * this build, the two-step settings of the loaded configuration, and the screen's size class.
 * Screen checks read Resources.getSystem(), so they describe the device's screen rather than a
 * particular window.
 */
package ru.pelraro.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import ru.pelraro.config.ConfigLocator;

/**
 * What this device's screen allows the login screens to do. A "small screen" is a phone's
 * (smaller than the large, tablet sizes); tablets show the login list beside the login screen.
 */
public final class DeviceFeatures {

    private DeviceFeatures() {
    }

    private static int screenSize() {
        // Masks screenLayout to its size bits, which are ordered undefined < small < normal <
        // large < xlarge; the comparisons below rely on that order.
        return Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static boolean isSmallScreen() {
        // Undefined and normal sizes also count as small, since both are below LARGE.
        return screenSize() < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Whether this build registers new users as my.com accounts (through the MyCom login) rather
     * than with its own registration; the configuration's two-step settings say so.
     */
    public static boolean isMyComRegistrationEnabled(Context context) {
        return ConfigLocator.from(context).getConfiguration().getTwoStepAuth().isMyComRegistrationEnabled();
    }

    /**
     * Whether this build offers signing in with a code sent by SMS on the password step. The mail
     * configuration's two-step settings say so.
     */
    public static boolean isSmsSignInEnabled(Context context) {
        return ConfigLocator.from(context).getConfiguration().getTwoStepAuth().isSmsSignInEnabled();
    }

    /** This build signs in to several mail services (the service chooser offers them), not to one. */
    public static boolean isSingleServiceBuild() {
        return false;
    }

    /** This build is the mail app itself (its full build, not the lite one). */
    public static boolean isMailBuild() {
        return true;
    }

    /**
     * Constant false, the counterpart of isMailBuild.
     */
    public static boolean isMailLiteBuild() {
        return false;
    }

    /** The two-step login (login first, then password) needs at least a normal-sized screen. */
    public static boolean isTwoStepSupported() {
        // Only small and undefined screens lack two-step login; a normal phone and a large tablet
        // both pass.
        return screenSize() >= Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }
}
