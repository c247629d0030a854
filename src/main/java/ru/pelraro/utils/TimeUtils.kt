/*
 * create always returns a new SystemTime, which reads System.currentTimeMillis, and ignores its
 * context.
 */
package ru.pelraro.utils

import android.content.Context

class TimeUtils private constructor() {

    /** The device's wall clock. */
    class SystemTime : Clock {
        override fun currentTimeMillis(): Long = System.currentTimeMillis()
    }

    companion object {
        fun create(context: Context): Clock = SystemTime()
    }
}
