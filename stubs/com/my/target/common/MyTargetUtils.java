// Stand-in for com.my.target.common.MyTargetUtils (the myTarget ad SDK, not served by Maven Central).
package com.my.target.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Collects the plain device and app facts that an ad request carries, under the SDK's keys.
 */
public final class MyTargetUtils {

    private MyTargetUtils() {
    }

    public static Map<String, String> collectInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        info.put("os", "Android");
        info.put("osver", Build.VERSION.RELEASE);
        info.put("manufacture", Build.MANUFACTURER);
        info.put("device", Build.MODEL);
        info.put("timezone", TimeZone.getDefault().getID());
        info.put("lang", Locale.getDefault().getLanguage());
        info.put("app_lang", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.put("w", String.valueOf(metrics.widthPixels));
        info.put("h", String.valueOf(metrics.heightPixels));
        info.put("dpi", String.valueOf(metrics.densityDpi));
        info.put("density", String.valueOf(metrics.density));
        info.put("app", context.getPackageName());
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("appver", String.valueOf(packageInfo.versionName));
            info.put("appbuild", String.valueOf(packageInfo.getLongVersionCode()));
        } catch (PackageManager.NameNotFoundException e) {
            // Without the package's own info the version keys are left out.
        }
        return info;
    }
}
