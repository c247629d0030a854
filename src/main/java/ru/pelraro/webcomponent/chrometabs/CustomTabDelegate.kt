/*
 * Adds FLAG_ACTIVITY_NEW_TASK because the stored context need not be an activity, and keeps the
 * launcher's default custom tab mode.
 */
package ru.pelraro.webcomponent.chrometabs

import android.content.Context
import android.content.Intent

/** Opens the links that a web page leaves to the browser in a custom tab over the app. */
class CustomTabDelegate(private val context: Context) {

    fun openUrl(url: String) {
        ChromeTabLauncher(url).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).launch(context)
    }
}
