/*
 * Collects the app and device facts once, when from is called, into an insertion-ordered map.
 * getValues hands out a read-only view of that map, and toString prints the same entries in order:
 * app_version, android, device, account.
 */
package ru.pelraro.util.reporter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.util.AccountTracker;

/**
 * The facts about the app and device that go with a report: app version, Android version, device
 * model and the account in use.
 */
public final class ReportExtras {

    private final Map<String, String> values;

    private ReportExtras(Map<String, String> values) {
        this.values = values;
    }

    public static ReportExtras from(Context context) {
        Map<String, String> values = new LinkedHashMap<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            values.put("app_version", info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            values.put("app_version", "unknown");
        }
        // The SDK level as a number, such as "29", not the release name.
        values.put("android", String.valueOf(Build.VERSION.SDK_INT));
        values.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        values.put("account", AccountTracker.from(context).getAccount());
        return new ReportExtras(values);
    }

    public Map<String, String> getValues() {
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
