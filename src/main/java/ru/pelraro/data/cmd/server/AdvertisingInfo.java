/*
 * Offers a single static lookup for an advertising id; the private constructor blocks instances,
 * and the method never reads its context.
 */
package ru.pelraro.data.cmd.server;

import android.content.Context;

/**
 * Stand-in for the advertising id of Google Play services (not part of this build): there is no
 * id, so it gives an empty one.
 */
public final class AdvertisingInfo {

    private AdvertisingInfo() {
    }

    public static String getAdvertisingId(Context context) {
        return "";
    }
}
