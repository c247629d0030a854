/*
 * Looks up the com.google.android.gms package by name and returns its versionName; when the
 * package manager does not know the package, "not installed" comes back instead.
 */
package ru.pelraro.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Google Play services check (the services are not part of this build): reports
 * the version of the services' package when it is installed on the device.
 */
public final class PlayServicesHelper {

    private PlayServicesHelper() {
    }

    public static String getVersionInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "not installed";
        }
    }
}
