/*
 * Reads the stored acceptance time from the default shared preferences. The preferences are looked
 * up once, when the object is made, and each check reads the long value again.
 */
package ru.pelraro.ui.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Whether the user still has to accept the privacy policy: the date of acceptance is kept in the
 * app's default preferences ("privacy_policy_acceptance_date", written when the user accepts).
 */
public final class PrivacyAcceptance {

    private final SharedPreferences prefs;

    private PrivacyAcceptance(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PrivacyAcceptance from(Context context) {
        return new PrivacyAcceptance(context);
    }

    public boolean needsAcceptance(Context context) {
        // A missing value reads as 0, so a fresh install needs acceptance. Any non-zero stored
        // value counts as accepted.
        return prefs.getLong("privacy_policy_acceptance_date", 0L) == 0L;
    }
}
