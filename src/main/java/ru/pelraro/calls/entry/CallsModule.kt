/*
 * A Kotlin object holding one launcher instance and one helper; the launcher discards every
 * argument except the activity and passes that activity on to openDialerActivity.
 */
package ru.pelraro.calls.entry

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * The entry points of the calls feature.
 */
object CallsModule {

    /**
     * Starts the calls of the app's screens (a contact card's call). The calls' own screens are not
     * in the app: a call opens the dialer, as the menu's calls item does.
     */
    @JvmStatic
    val callLauncher: CallLauncher = object : CallLauncher {
        override fun call(activity: Activity, email: String, name: String?, screen: String, lastSeenStatus: String?,
                          lastSeenClient: String?, withVideo: Boolean) {
            openDialerActivity(activity)
        }
    }

    /** Opens the dialer to start a call. */
    @JvmStatic
    fun openDialerActivity(context: Context) {
        // ACTION_DIAL with no number opens the dialer empty and needs no call permission.
        val intent = Intent(Intent.ACTION_DIAL)
        // A non-Activity context, such as the application, needs NEW_TASK, or startActivity
        // throws.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Throws ActivityNotFoundException when no app handles dialing.
        context.startActivity(intent)
    }
}
