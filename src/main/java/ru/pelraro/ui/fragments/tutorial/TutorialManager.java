/*
 * Stores tutorial progress in its own private preferences file, opened through the application
 * context so no screen context is held. The edit mode flag is only set to true in this class,
 * never cleared.
 */
package ru.pelraro.ui.fragments.tutorial;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which tutorials the user no longer needs: once the user has entered the mail list's
 * edit mode, the edit mode tutorial is done.
 */
public class TutorialManager {

    static final String PREFS_NAME = "tutorial_prefs";
    static final String KEY_EDIT_MODE_PASSED = "edit_mode_tutorial_passed";

    private final SharedPreferences preferences;

    TutorialManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static TutorialManager from(Context context) {
        return new TutorialManager(context);
    }

    public void onEditModeEntered() {
        // apply() writes to disk in the background.
        preferences.edit().putBoolean(KEY_EDIT_MODE_PASSED, true).apply();
    }
}
