/*
 * Remembers the setting the screen was built with and compares it with the stored one on each
 * applyIfChanged call; only a difference reapplies the night mode.
 */
package ru.pelraro.util;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Keeps a screen in the dark theme setting that the user has chosen: the setting is read when the
 * screen is made, and {@link #applyIfChanged()} applies it again when the user has changed it
 * since (for example in the settings screen, while this one was in the background).
 */
public class DarkThemeHandler {

    private final AppCompatActivity activity;
    private DarkThemeUtils.DarkThemeSetting appliedSetting;

    public DarkThemeHandler(AppCompatActivity activity) {
        this.activity = activity;
        this.appliedSetting = new DarkThemeUtils(activity).getSetting();
    }

    public void applyIfChanged() {
        DarkThemeUtils.DarkThemeSetting setting = new DarkThemeUtils(activity).getSetting();
        // For example, built with SYSTEM and then changed to DARK: the next call applies DARK
        // once, and later calls do nothing until the setting changes again.
        if (setting != appliedSetting) {
            appliedSetting = setting;
            DarkThemeUtils.applyTheme(activity);
        }
    }
}
