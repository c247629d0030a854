/*
 * Starts the single-app screen for a named app from an activity.
 */
package ru.pelraro.portal.apps

import android.app.Activity
import ru.pelraro.portal.kit.single.SingleMailAppActivity

/**
 * Opens one of the portal's apps by its name on its own screen.
 */
object PortalAppLauncher {

    @JvmStatic
    fun open(activity: Activity, appName: String) {
        // The start comes from an activity, so no NEW_TASK flag is needed.
        activity.startActivity(SingleMailAppActivity.newIntent(activity, appName))
    }
}
