/*
 * Overlays the AppAppearance style on an activity's current theme.
 */
package ru.pelraro.config.appearance;

import android.app.Activity;

import com.my.mail.R;

/**
 * Gives an activity the app's appearance (its brand colours for bars, buttons and fields) over
 * whatever theme the activity was started with. Call it before the activity inflates its views.
 */
public final class AppearanceConfigurator {

    private AppearanceConfigurator() {
    }

    public static void apply(Activity activity) {
        // The true flag makes the style's values overwrite attributes the theme already defines,
        // not just fill the unset ones.
        activity.getTheme().applyStyle(R.style.AppAppearance, true);
    }
}
