/*
 * Builds a User-Agent string from the app's package name, its version name and the device's build
 * fields.
 */
package com.vk.auth.oauth

import android.content.Context
import android.os.Build

object UserAgentHelper {
    /** "<package>/<version> (Android <release>; SDK <level>; <manufacturer> <model>)". */
    fun getUserAgent(context: Context): String {
        // Looks up this app's own package, and a null versionName shows up as "null". Example
        // result: "app.pkg/2.0 (Android 12; SDK 31; Maker Phone)".
        val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return "${context.packageName}/$versionName " +
            "(Android ${Build.VERSION.RELEASE}; SDK ${Build.VERSION.SDK_INT}; ${Build.MANUFACTURER} ${Build.MODEL})"
    }
}
