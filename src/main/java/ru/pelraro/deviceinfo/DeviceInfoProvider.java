/*
 * Creates one process-wide instance on the first getInstance call, keeping only the application
 * context, and builds the DeviceInfo once in the constructor. A locale changed later in the
 * process is not reflected.
 */
package ru.pelraro.deviceinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/**
 * Makes the app's {@link DeviceInfo} once per process from the system's build data, the current
 * locale and the app's package version.
 */
public class DeviceInfoProvider {

    private static DeviceInfoProvider sInstance;

    private final DeviceInfo mDeviceInfo;

    private DeviceInfoProvider(Context appContext) {
        Locale locale = Locale.getDefault();
        mDeviceInfo = new DeviceInfo("Android", Build.VERSION.RELEASE, locale.getLanguage(), locale.getCountry(),
                readAppVersion(appContext));
    }

    /**
     * Synchronized so that two first callers cannot create two instances.
     */
    public static synchronized DeviceInfoProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceInfoProvider(context.getApplicationContext());
        }
        return sInstance;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    private static String readAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
