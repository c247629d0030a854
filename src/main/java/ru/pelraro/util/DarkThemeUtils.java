/*
 * Reads the dark theme choice, stored as an enum name in the default shared preferences and SYSTEM
 * when unset. It then maps the choice either to an appcompat night mode for one activity or to a
 * yes/no answer about the current look. DarkThemeHandler uses getSetting and applyTheme to follow
 * changes.
 */
package ru.pelraro.util;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * The user's dark theme setting (light, dark, or as the system) and how a screen applies it.
 */
public class DarkThemeUtils {

    /**
     * Package-private so classes in this package share the key; its value must be a
     * DarkThemeSetting name.
     */
    static final String PREF_KEY_DARK_THEME = "prefs_key_appearance_dark_theme";

    public enum DarkThemeSetting {
        LIGHT,
        DARK,
        SYSTEM
    }

    private final Context context;

    public DarkThemeUtils(Context context) {
        this.context = context;
    }

    public DarkThemeSetting getSetting() {
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_KEY_DARK_THEME, DarkThemeSetting.SYSTEM.name());
        // valueOf needs an exact enum name: any other stored text, such as "dark" in lower case,
        // throws IllegalArgumentException.
        return DarkThemeSetting.valueOf(value);
    }

    /** Sets the activity's night mode from the setting; call it before the activity's super.onCreate. */
    public static void applyTheme(AppCompatActivity activity) {
        // setLocalNightMode changes only this activity's delegate, not the app-wide default.
        switch (new DarkThemeUtils(activity).getSetting()) {
            case LIGHT:
                activity.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case DARK:
                activity.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            // SYSTEM lands here.
            default:
                activity.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }
    }

    /** Whether screens show the dark theme now: set to dark, or set as the system and the system is in night mode. */
    public static boolean isDarkThemeEnabled(Context context) {
        switch (new DarkThemeUtils(context).getSetting()) {
            case DARK:
                return true;
            case LIGHT:
                return false;
            default:
                // Masks uiMode to its night bits so other flags don't matter. Only
                // UI_MODE_NIGHT_YES counts as dark; UNDEFINED counts as light.
                return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                        == Configuration.UI_MODE_NIGHT_YES;
        }
    }

    /** Sets the activity's night mode from the setting, as {@link #applyTheme}; call it before super.onCreate. */
    public static void applyNightMode(AppCompatActivity activity) {
        applyTheme(activity);
    }
}
