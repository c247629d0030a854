// Stand-in for com.my.target.common.MyTargetUtils, the myTarget ad SDK (not served by any public
// registry). It collects the plain device and app facts that an ad request carries; nothing is sent.
package com.my.target.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class MyTargetUtils {

    private MyTargetUtils() {
    }

    public static Map<String, String> collectInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.put("os", "Android");
        info.put("osver", Build.VERSION.RELEASE);
        info.put("manufacture", Build.MANUFACTURER);
        info.put("device", Build.MODEL);
        info.put("w", String.valueOf(metrics.widthPixels));
        info.put("h", String.valueOf(metrics.heightPixels));
        info.put("dpi", String.valueOf(metrics.densityDpi));
        info.put("density", String.valueOf(metrics.density));
        info.put("lang", Locale.getDefault().getLanguage());
        info.put("app_lang", Locale.getDefault().getLanguage());
        info.put("timezone", TimeZone.getDefault().getID());
        info.put("app", context.getPackageName());
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("appver", String.valueOf(pi.versionName));
            info.put("appbuild", String.valueOf(pi.versionCode));
        } catch (Exception ignored) {
            // an app without package info sends no version
        }
        return info;
    }
}
