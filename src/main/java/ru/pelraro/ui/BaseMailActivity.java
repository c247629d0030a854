package ru.pelraro.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/** The base of the mail screens. */
public class BaseMailActivity extends AccessActivity {

    /**
     * Mail screens keep to portrait on phones; on tablets, where the screens stand side by side,
     * they follow the device.
     */
    public static void updateOrientation(Activity activity) {
        activity.setRequestedOrientation(SlideStackActivity.isTablet(activity.getResources())
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
