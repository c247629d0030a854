/*
 * Hands the return params to a ReturnParamsStorage built on the activity and starts no activity
 * itself.
 */
package ru.pelraro.logic.navigation.restoreauth;

import android.app.Activity;

/**
 * Takes the sign-in flow to the place that the return params name. The login screen that asks for
 * the service chooser already shows it (LoginActivity.shouldShowServiceChooser), so navigating
 * keeps the params (ReturnParamsStorage), for the flow to return to after sign-in, also when the
 * process dies. Restarting the launch screen here would open the login screen again, which asks
 * again: a loop.
 */
public class RestoreAuthNavigator {

    private final Activity activity;

    public RestoreAuthNavigator(Activity activity) {
        this.activity = activity;
    }

    public void navigate(ReturnParams params) {
        // Only saves; the current screen stays where it is, and the flow picks the params up from
        // storage later.
        new ReturnParamsStorage(activity).save(params);
    }
}
