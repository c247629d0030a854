/*
 * A single entry point that hands the activity to BaseMailActivity.updateOrientation, which does
 * the work.
 */
package ru.pelraro.ui.fragments.view.layout;

import android.app.Activity;

import ru.pelraro.ui.BaseMailActivity;

/** Sets a mail screen's layout up for the device: portrait on phones, free on tablets. */
public final class LayoutHelper {

    private LayoutHelper() {
    }

    public static void setup(Activity activity) {
        BaseMailActivity.updateOrientation(activity);
    }
}
