package ru.pelraro.util;

import android.content.Context;

/**
 * Stand-in for the device check that the phone sign-up sends when the configuration asks for it
 * (jws_verification_enabled): the device's attestation service would give a signed statement (JWS)
 * about the device. No such service can be had here, so a request gets none and the sign-up goes
 * without one.
 */
public final class JwsVerificationHelper {

    private static final JwsVerificationHelper INSTANCE = new JwsVerificationHelper();

    private JwsVerificationHelper() {
    }

    public static JwsVerificationHelper getInstance(Context context) {
        return INSTANCE;
    }

    /** Asks the device's attestation service for a statement: none answers here. */
    public void requestVerification(Context context) {
    }

    /** The statement that the last request gave: none. */
    public String getJwsVerification() {
        return null;
    }

    /** Forgets the statement, so that a sign-up sends it once. */
    public void clear() {
    }
}
