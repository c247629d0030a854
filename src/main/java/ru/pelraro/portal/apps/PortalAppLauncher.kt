package ru.pelraro.portal.apps

import android.app.Activity
import android.content.Intent
import ru.pelraro.portal.kit.single.SingleMailAppActivity

/**
 * Opens one of the portal's apps by its name on its own screen.
 */
object PortalAppLauncher {

    const val EXTRA_APP_NAME = "portal_app_name"

    @JvmStatic
    fun open(activity: Activity, appName: String) {
        activity.startActivity(Intent(activity, SingleMailAppActivity::class.java).putExtra(EXTRA_APP_NAME, appName))
    }
}
