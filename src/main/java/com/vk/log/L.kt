/*
 * Debug lines go under the tag VK or a given tag; e() logs a throwable's message and stack trace
 * under VK.
 */
package com.vk.log

import android.util.Log

/**
 * Logging of the vk libraries, written to the Android log.
 */
object L {

    private const val TAG = "VK"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(t: Throwable) {
        Log.e(TAG, t.message, t)
    }
}
