package ru.pelraro.logic.navigation.restoreauth;

import android.app.Activity;
import android.content.Intent;

/**
 * Restarts the app's entry flow to restore an account's authorization: the app's launch screen is
 * opened anew with the return params, which it reads back (ReturnParams.fromIntent) to know where
 * to return afterwards. The params are also kept (ReturnParamsStorage) in case the process dies.
 */
public class RestoreAuthNavigator {

    private final Activity activity;

    public RestoreAuthNavigator(Activity activity) {
        this.activity = activity;
    }

    public void navigate(ReturnParams params) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch == null) {
            return;
        }
        new ReturnParamsStorage(activity).save(params);
        params.putToIntent(launch);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(launch);
    }
}
