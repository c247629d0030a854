/*
 * Static helpers that copy one key at a time, so a target never gains a key the source lacks. The
 * typed copies read through a typed getter, so a value of another type under the key is stored as
 * null. The last two helpers build the account-type bundle for registration and ask the account
 * manager whether an account of a type exists.
 */
package ru.pelraro.auth;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * Copies single values between bundles and intents. A key that the source lacks (or a null
 * source) is left out of the target, so the target's reader falls back to its default.
 */
public final class BundleUtils {

    private BundleUtils() {
    }

    public static void copyString(Bundle target, Bundle source, String key) {
        if (source != null && source.containsKey(key)) {
            target.putString(key, source.getString(key));
        }
    }

    public static void copyBoolean(Bundle target, Bundle source, String key) {
        if (source != null && source.containsKey(key)) {
            target.putBoolean(key, source.getBoolean(key));
        }
    }

    public static void copyParcelable(Bundle target, Bundle source, String key) {
        if (source != null && source.containsKey(key)) {
            target.putParcelable(key, source.<Parcelable>getParcelable(key));
        }
    }

    /** Copies the source's string value of the key into the intent's extras. */
    public static void copyExtra(Intent target, Bundle source, String key) {
        if (source != null && source.containsKey(key)) {
            // Read as a string, so a non-string value under the key becomes a null string extra.
            target.putExtra(key, source.getString(key));
        }
    }

    public static void copyParcelableExtra(Intent target, Bundle source, String key) {
        if (source != null && source.containsKey(key)) {
            target.putExtra(key, source.<Parcelable>getParcelable(key));
        }
    }

    /** Copies the source's value of the key, whatever its type, into the intent's extras. */
    public static void copyExtras(Intent target, Bundle source, String key) {
        if (source != null && source.containsKey(key)) {
            Bundle value = new Bundle();
            // The whole source is copied and then cut down to the key, which keeps the value's own
            // type without a typed getter; for example, an int under the key stays an int.
            value.putAll(source);
            value.keySet().retainAll(java.util.Collections.singleton(key));
            target.putExtras(value);
        }
    }

    /** What a registration screen needs to add an account of the type: the type, for the account manager. */
    public static Bundle createAccountBundle(Context context, String accountType) {
        Bundle bundle = new Bundle();
        bundle.putString(android.accounts.AccountManager.KEY_ACCOUNT_TYPE, accountType);
        return bundle;
    }

    /** Whether the device has an account of the type. */
    public static boolean hasAccount(Context context, String accountType) {
        Account[] accounts = Authenticator.getAccountManager(context).getAccountsByType(accountType);
        // A null array counts as no accounts.
        return accounts != null && accounts.length > 0;
    }
}
