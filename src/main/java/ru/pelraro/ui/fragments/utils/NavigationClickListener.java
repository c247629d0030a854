/*
 * Routes the toolbar's navigation click to the activity's back handling, so whatever the activity
 * does on Back also happens on the arrow.
 */
package ru.pelraro.ui.fragments.utils;

import android.app.Activity;
import android.view.View;

/** The toolbar's navigation (back arrow): goes back from the screen, as the Back key does. */
public class NavigationClickListener implements View.OnClickListener {

    private final Activity activity;

    public NavigationClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
