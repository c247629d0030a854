/*
 * Debug logging behind a flag that starts off: d writes nothing until setVKCLogsEnabled(true) is
 * called.
 */
package com.vk.superapp.core.utils

import android.util.Log

/** Log output of the VK sign-in, when the client app switches it on. */
object VKCLogger {
    private const val TAG = "VKCLogger"

    private var enabled = false

    fun setVKCLogsEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun d(message: String) {
        if (enabled) Log.d(TAG, message)
    }
}
