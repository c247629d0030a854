/*
 * Keeps one login in a private preferences file. setAccount writes it with apply(), which is
 * asynchronous, and getAccount reads it back, or null before any write.
 */
package ru.pelraro.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which account the user works in, so that reports can name it.
 */
public final class AccountTracker {

    private static final String PREFS_NAME = "account_tracker";
    private static final String KEY_ACCOUNT = "current_account";

    private final SharedPreferences prefs;

    private AccountTracker(Context context) {
        // Uses the application context, so the tracker holds no activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AccountTracker from(Context context) {
        return new AccountTracker(context);
    }

    public void setAccount(String login) {
        // A null login removes the key, so getAccount returns null again.
        prefs.edit().putString(KEY_ACCOUNT, login).apply();
    }

    public String getAccount() {
        return prefs.getString(KEY_ACCOUNT, null);
    }
}
