/*
 * Guards a runnable: the action is given by withAction and the activity's state is checked each
 * time execute is called.
 */
package ru.pelraro.ui.fragments.utils;

import android.app.Activity;

/**
 * Runs an action for a screen while the screen is still there: a finishing or destroyed activity
 * runs nothing.
 */
public class ActivityTaskRunner {

    private final Activity activity;
    private Runnable action;

    private ActivityTaskRunner(Activity activity) {
        this.activity = activity;
    }

    public static ActivityTaskRunner create(Activity activity) {
        return new ActivityTaskRunner(activity);
    }

    public ActivityTaskRunner withAction(Runnable action) {
        this.action = action;
        return this;
    }

    public void execute() {
        // Checked at call time, not at creation, so the same runner stops running once the
        // activity finishes. A null action or a null activity also makes execute do nothing.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && action != null) {
            action.run();
        }
    }
}
