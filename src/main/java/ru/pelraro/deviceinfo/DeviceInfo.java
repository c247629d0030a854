/*
 * Holds the values passed to its constructor without changing them, and offers a static helper
 * that builds a device name from the build's maker and model.
 */
package ru.pelraro.deviceinfo;

import android.os.Build;

/**
 * What the app reports about the device it runs on: the platform and its version, the user's
 * language and country, the app's version and the device's name.
 */
public class DeviceInfo {

    private final String mOs;
    private final String mOsVersion;
    private final String mLanguage;
    private final String mCountry;
    private final String mAppVersion;

    public DeviceInfo(String os, String osVersion, String language, String country, String appVersion) {
        mOs = os;
        mOsVersion = osVersion;
        mLanguage = language;
        mCountry = country;
        mAppVersion = appVersion;
    }

    public String getOs() {
        return mOs;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    /**
     * The maker and model, e.g. "Google Pixel 6"; the model alone when it already starts with the
     * maker's name.
     */
    public static String getDeviceName() {
        // Build fields may be null; they are read as empty strings so that the comparison and the
        // concatenation below do not throw.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // The comparison ignores case: maker "Abc" with model "ABC 5" returns "ABC 5", and with
        // model "X5" returns "Abc X5". An empty maker matches every model, so the model alone is
        // returned.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }
}
