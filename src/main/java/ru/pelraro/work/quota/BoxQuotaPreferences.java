/*
 * Keeps each account's quota in one shared preferences file, under keys made of its login plus
 * "_used" or "_total", so accounts don't overwrite each other.
 */
package ru.pelraro.work.quota;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The mailbox quota of one account (bytes used and available), kept in SharedPreferences.
 */
public class BoxQuotaPreferences {

    private static final String PREFS_NAME = "box_quota";

    private final SharedPreferences prefs;
    private final String login;

    public BoxQuotaPreferences(Context context, String login) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.login = login;
    }

    public void setQuota(long used, long total) {
        // Both values are written in one edit, and apply stores them asynchronously.
        prefs.edit().putLong(login + "_used", used).putLong(login + "_total", total).apply();
    }

    public long getUsed() {
        // An unknown or cleared quota reads as 0 for used and for total.
        return prefs.getLong(login + "_used", 0L);
    }

    public long getTotal() {
        return prefs.getLong(login + "_total", 0L);
    }

    /**
     * Forgets the account's quota.
     */
    public void clear() {
        prefs.edit().remove(login + "_used").remove(login + "_total").apply();
    }
}
