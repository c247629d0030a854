/*
 * Wraps android.util.Log with no switch, so it always logs; the throwable overload also logs the
 * stack trace.
 */
package com.vk.superapp.core.utils

import android.util.Log

/** Log output of the superapp parts, under one tag. */
object WebLogger {
    private const val TAG = "WebLogger"

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun e(message: String) {
        Log.e(TAG, message)
    }

    fun e(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }
}
