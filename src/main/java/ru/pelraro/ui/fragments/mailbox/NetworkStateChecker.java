/*
 * Reports whether the device is online by handing the context straight to ConnectionChecker; the
 * private constructor leaves only the static call.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;

import ru.pelraro.utils.ConnectionChecker;

/**
 * Tells the mail list screens whether the device is online.
 */
public final class NetworkStateChecker {

    private NetworkStateChecker() {
    }

    public static boolean isConnected(Context context) {
        return ConnectionChecker.isConnected(context);
    }
}
