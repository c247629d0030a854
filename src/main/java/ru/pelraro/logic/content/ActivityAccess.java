/*
 * Wraps one activity and refuses, by throwing, when that activity can no longer show content.
 */
package ru.pelraro.logic.content;

import android.app.Activity;

/**
 * The screen's own part of the access checks: the activity that is to show the content must
 * still be there, neither finishing nor destroyed.
 */
public class ActivityAccess {

    private final Activity activity;

    public ActivityAccess(Activity activity) {
        this.activity = activity;
    }

    public void check() throws AccessibilityException {
        // A null activity counts as gone, so the check never dereferences it.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            throw new AccessibilityException("The activity is gone");
        }
    }
}
