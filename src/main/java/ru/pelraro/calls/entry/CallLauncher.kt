/*
 * A single-method contract taking an Activity; email and screen are required, while name and both
 * last-seen values may be null.
 */
package ru.pelraro.calls.entry

import android.app.Activity

/**
 * Starts a call to the person at [email] from the screen [screen] names; [lastSeenStatus] and
 * [lastSeenClient] tell when and where the person was last seen, when known.
 */
interface CallLauncher {
    fun call(activity: Activity, email: String, name: String?, screen: String, lastSeenStatus: String?,
             lastSeenClient: String?, withVideo: Boolean)
}
