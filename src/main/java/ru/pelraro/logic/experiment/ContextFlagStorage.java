package ru.pelraro.logic.experiment;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps an experiment's flag in the application's shared preferences, under the experiment's name,
 * so the branch drawn once stays the same across launches.
 */
class ContextFlagStorage implements RandomStoredFlag.FlagStorage {

    private static final String PREFS_NAME = "experiments";
    private static final String KEY_FLAG = "experiment_flag";

    private final SharedPreferences preferences;
    private final String key;

    ContextFlagStorage(Context context, String experimentName) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        key = KEY_FLAG + "_" + experimentName;
    }

    @Override
    public boolean hasStored() {
        return preferences.contains(key);
    }

    @Override
    public void save(boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public boolean load() {
        return preferences.getBoolean(key, false);
    }
}
