/*
 * Stores each account's theme name in a private preferences file under the key prefix plus the
 * login, and rebuilds a Design from all such keys on demand. setTheme and getCurrentDesign share
 * only the preferences, so each getCurrentDesign returns a fresh snapshot that includes earlier
 * setTheme calls.
 */
package ru.pelraro.theme.design;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import ru.pelraro.design.theme.ThemeLoader;

/**
 * Keeps the theme chosen for each account in SharedPreferences and gives the current
 * {@link Design}. The application registers one in its Locator.
 */
public class DesignManager {

    private static final String PREFS_NAME = "design";
    private static final String KEY_PREFIX = "theme_";

    private final SharedPreferences prefs;
    private final ThemeLoader themeLoader;

    public DesignManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // prefs is assigned before this is handed to ThemeLoader, so the manager it receives
        // already has its preferences.
        themeLoader = new ThemeLoader(context, this);
    }

    public ThemeLoader getThemeLoader() {
        return themeLoader;
    }

    public void setTheme(String login, String themeName) {
        prefs.edit().putString(KEY_PREFIX + login, themeName).apply();
    }

    public Design getCurrentDesign() {
        Map<String, String> themes = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Example: key theme_user1 with value dark becomes user1 -> dark; other keys in the
            // file and non-string values are skipped.
            if (entry.getKey().startsWith(KEY_PREFIX) && entry.getValue() instanceof String) {
                themes.put(entry.getKey().substring(KEY_PREFIX.length()), (String) entry.getValue());
            }
        }
        return new Design(themes);
    }
}
