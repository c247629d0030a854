/*
 * Starts activities from one Activity and adds a shared extras bundle to every intent it starts.
 */
package ru.pelraro.logic.navigation.context;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens destinations from an activity; the extras put here go along to the destination.
 */
public class ActivityNavigationContext {

    private final Activity activity;
    /**
     * Lives as long as this object, so extras put here once go with every later navigate call.
     */
    private final Bundle extras = new Bundle();

    public ActivityNavigationContext(Activity activity) {
        this.activity = activity;
    }

    public Bundle extras() {
        return extras;
    }

    public void navigate(Intent intent) {
        // Copies the intent before adding the extras, so the caller's intent stays unchanged.
        // Extras from this bundle overwrite same-named extras already in the intent.
        activity.startActivity(new Intent(intent).putExtras(extras));
    }
}
