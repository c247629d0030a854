/*
 * Asks GoogleApiAvailability for the device's state; any result other than SUCCESS, such as
 * missing, disabled or needing an update, counts as unavailable.
 */
package ru.pelraro.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Google Play services on the device.
 */
public final class GmsUtils {

    private GmsUtils() {
    }

    /** Whether Google Play services are installed, enabled and recent enough for the app. */
    public static boolean isGmsAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
