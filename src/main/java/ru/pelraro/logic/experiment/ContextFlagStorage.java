/*
 * Stores one boolean in a private preferences file. hasStored is what tells a stored false from no
 * value at all, since load returns false for both.
 */
package ru.pelraro.logic.experiment;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the experiment flag in the application's shared preferences, so the branch drawn once
 * stays the same across launches.
 */
class ContextFlagStorage implements RandomStoredFlag.FlagStorage {

    private static final String PREFS_NAME = "experiments";
    /**
     * Every instance uses this one key, so all instances share a single flag.
     */
    private static final String KEY_FLAG = "experiment_flag";

    private final SharedPreferences preferences;

    ContextFlagStorage(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean hasStored() {
        return preferences.contains(KEY_FLAG);
    }

    @Override
    public void save(boolean value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a load right after sees the new value.
        preferences.edit().putBoolean(KEY_FLAG, value).apply();
    }

    @Override
    public boolean load() {
        return preferences.getBoolean(KEY_FLAG, false);
    }
}
