/*
 * Stores one boolean per plate in a private SharedPreferences file. The key is the plate id plus a
 * fixed suffix: plate "promo" uses "promo_dismissed", and a null id gives "null_dismissed".
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the user has dismissed one plate (an info card in the mail list), by plate id.
 */
public class PlatePreferences {

    private static final String PREFS_NAME = "plate_preferences";

    private final SharedPreferences prefs;
    private final String plateId;

    public PlatePreferences(Context context, String plateId) {
        // The preferences come from the application context, and the passed context is not kept.
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.plateId = plateId;
    }

    public void markDismissed() {
        // apply() updates the in-memory value at once and writes to disk in the background, so
        // isDismissed sees the change right away.
        prefs.edit().putBoolean(plateId + "_dismissed", true).apply();
    }

    public boolean isDismissed() {
        return prefs.getBoolean(plateId + "_dismissed", false);
    }
}
