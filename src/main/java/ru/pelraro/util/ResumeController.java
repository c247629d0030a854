/*
 * Recreates an activity on resume when the dark theme setting differs from the one read when the
 * controller was built.
 */
package ru.pelraro.util;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Keeps a screen in step with the dark theme setting: when the setting was changed while the
 * screen was in the background, the screen is recreated on its return so that it shows in the
 * new theme. Make it in onCreate (after the theme is applied) and call {@link #onResume()} from
 * onResume.
 */
public class ResumeController {

    private final AppCompatActivity activity;
    private final DarkThemeUtils.DarkThemeSetting createdWith;

    public ResumeController(AppCompatActivity activity) {
        this.activity = activity;
        // Read only once here. When the recreated activity builds a new controller in onCreate, as
        // the class comment asks, it reads the new setting, so one change leads to one recreate.
        this.createdWith = new DarkThemeUtils(activity).getSetting();
    }

    public void onResume() {
        if (new DarkThemeUtils(activity).getSetting() != createdWith) {
            activity.recreate();
        }
    }
}
